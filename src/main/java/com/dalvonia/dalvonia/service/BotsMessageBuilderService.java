/*
 * Turns the spread pairs for one coin into a single text message: a header line with the coin's
 * display name, then one filled-in block per pair, each preceded by a line break.
 */
package com.dalvonia.dalvonia.service;

import com.dalvonia.dalvonia.model.ExchangePlatform;
import com.dalvonia.dalvonia.model.SpredPairs;
import com.dalvonia.dalvonia.model.coins.Coin;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class BotsMessageBuilderService {

    private static final Logger log = LogManager.getLogger(BotsMessageBuilderService.class);

    /**
     * Template with seven %s slots, filled in order with the first exchange's name, exchange rate
     * and price, the second exchange's same three values, then the spread string as given.
     */
    static String messageFrame = """
            1️⃣. %s: %s
            	Price: $%s
                        
            2️⃣. %s: %s
            	Price: $%s
                        
            📈 Spread: %s
            ⚖️ Hedging
            ------------------------""";

    public String getFormattedMessageForCoin(Coin coin, List<SpredPairs> spreadPairs) {
        log.info("Starting creation of formatted message for coin: {}", coin.getName());
        long startingTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("\uD83D\uDE80\uD83D\uDE80\uD83D\uDE80 " + coin.getName() + " \uD83D\uDCE3❗️\n");

        // An empty list yields only the header line; pairs appear in list order.
        spreadPairs.forEach(pair -> {
            sb.append("\n");
            ExchangePlatform first = pair.getFirstExchangePlatform();
            ExchangePlatform second = pair.getSecondExchangePlatform();
            String spread = pair.getSpreadPercentage();

            sb.append(String.format(messageFrame,
                    first.getName(), first.getExchangeRate(), first.getPrice(),
                    second.getName(), second.getExchangeRate(), second.getPrice(),
                    spread));
        });
        long endingTime = System.currentTimeMillis();
        // The elapsed time covers only the string building, not any fetching.
        log.info("Formatted message for coin: {} created successful. Time taken: [{} ms]", coin.getName(), (endingTime - startingTime));
        return sb.toString();
    }
}
