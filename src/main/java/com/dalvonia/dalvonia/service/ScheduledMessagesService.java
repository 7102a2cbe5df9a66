/*
 * Periodically posts one message per coin to the configured channel. For each Coin, in declaration
 * order, it gets spread pairs from SpreadsService, formats them with BotsMessageBuilderService and
 * sends the text through TelegramBotFacade. The rate comes from the messages.delay property and
 * the channel from chanel.name.
 */
package com.dalvonia.dalvonia.service;

import com.dalvonia.dalvonia.bot.TelegramBotFacade;
import com.dalvonia.dalvonia.model.SpredPairs;
import com.dalvonia.dalvonia.model.coins.Coin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class ScheduledMessagesService {

    private static final Logger log = LogManager.getLogger(ScheduledMessagesService.class);
    private final TelegramBotFacade telegramBotFacade;
    private final BotsMessageBuilderService botsMessageBuilderService;
    private final SpreadsService spreadsService;
    private final String chanelName;

    @Autowired
    public ScheduledMessagesService(TelegramBotFacade telegramBotFacade, BotsMessageBuilderService botsMessageBuilderService, SpreadsService spreadsService, @Value("${chanel.name}") String chanelName) {
        this.telegramBotFacade = telegramBotFacade;
        this.botsMessageBuilderService = botsMessageBuilderService;
        this.spreadsService = spreadsService;
        this.chanelName = chanelName;
    }

    /**
     * Runs are spaced by messages.delay, measured from the start of each run.
     */
    @Scheduled(fixedRateString = "${messages.delay}")
    public void scheduledTask() {
        log.info("Scheduled task started successfully");
        long startingTaskTime = System.currentTimeMillis();
        // One list is reused for every coin; it is cleared before each fetch, and the message is
        // built from it before the next coin clears it.
        List<SpredPairs> spreadPairs = new ArrayList<>();

        Arrays.stream(Coin.values()).forEach(coin -> {
            // A RuntimeException for one coin is logged and skipped, so the remaining coins still
            // get their messages.
            try {
                spreadPairs.clear();
                spreadPairs.addAll(spreadsService.getSpreadPairsForCoin(coin));
                String message = botsMessageBuilderService.getFormattedMessageForCoin(coin, spreadPairs);
                sendMessageToChanel(chanelName, message);
            } catch (RuntimeException e) {
                log.error(e.getMessage());
                e.printStackTrace();
            }
        });
        long endingTaskTime = System.currentTimeMillis();
        log.info("Scheduled task ended successfully. Time taken for the task: [{} ms]", (endingTaskTime - startingTaskTime));
    }

    /**
     * Takes the channel as a parameter rather than reading the field, so any channel can be given;
     * the logged time covers only the facade call.
     */
    public void sendMessageToChanel(String chanelName, String message) {
        log.info("Sending message to chanel: {}", chanelName);
        long startingTime = System.currentTimeMillis();
        telegramBotFacade.sendTextMessage(chanelName, message);
        long endingTime = System.currentTimeMillis();
        log.info("Message sent to chanel. Time taken [{} ms]", (endingTime - startingTime));
    }
}
