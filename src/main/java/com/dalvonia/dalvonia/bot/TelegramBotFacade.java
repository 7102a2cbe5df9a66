package com.dalvonia.dalvonia.bot;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.telegram.telegrambots.bots.DefaultAbsSender;
import org.telegram.telegrambots.bots.DefaultBotOptions;
import org.telegram.telegrambots.meta.api.methods.send.SendMessage;
import org.telegram.telegrambots.meta.exceptions.TelegramApiException;

/**
 * Posts text messages through Telegram's Bot API; it only sends and never polls for updates.
 */
@Component
public class TelegramBotFacade extends DefaultAbsSender {

    /**
     * Both values come from configuration; bot.baseUrl lets the tests and the Bot API stub receive
     * the posts in place of Telegram.
     */
    public TelegramBotFacade(@Value("${bot.token}") String botToken, @Value("${bot.baseUrl}") String baseUrl) {
        super(botOptions(baseUrl), botToken);
    }

    private static DefaultBotOptions botOptions(String baseUrl) {
        DefaultBotOptions options = new DefaultBotOptions();
        options.setBaseUrl(baseUrl);
        return options;
    }

    /**
     * A failed send is rethrown unchecked, so the scheduled task skips only that coin.
     */
    public void sendTextMessage(String chatId, String text) {
        try {
            execute(new SendMessage(chatId, text));
        } catch (TelegramApiException e) {
            // The original exception stays as the cause, so Telegram's error details remain in the
            // stack trace.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
