/*
 * Builds the channel message for one Solana pair and checks the whole text, then checks that an
 * empty pair list gives only the header line.
 */
package com.dalvonia.dalvonia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvonia.dalvonia.model.ExchangePlatform;
import com.dalvonia.dalvonia.model.SpredPairs;
import com.dalvonia.dalvonia.model.coins.Coin;

import java.util.List;

import org.junit.jupiter.api.Test;

class BotsMessageBuilderServiceTest {

    private static final String HEADER = "\uD83D\uDE80\uD83D\uDE80\uD83D\uDE80 Solana \uD83D\uDCE3❗️\n";

    private final BotsMessageBuilderService service = new BotsMessageBuilderService();

    @Test
    void putsEachValueUnderItsOwnLabel() {
        SpredPairs pair = SpredPairs.builder()
                .firstExchangePlatform(ExchangePlatform.builder().name("Kraken").price("150.2").exchangeRate("SOL/USD").build())
                .secondExchangePlatform(ExchangePlatform.builder().name("Binance").price("151.0").exchangeRate("SOL/USDT").build())
                .spreadPercentage("0.53%")
                .build();

        String message = service.getFormattedMessageForCoin(Coin.SOLANA, List.of(pair));

        // Each pair block holds a numbered platform line with its name and trading pair, a
        // tab-indented price after "$", the spread line, a hedging line and a dashed rule.
        assertEquals(HEADER + "\n1️⃣. Kraken: SOL/USD\n\tPrice: $150.2\n\n2️⃣. Binance: SOL/USDT\n\tPrice: $151.0\n\n"
                + "\uD83D\uDCC8 Spread: 0.53%\n⚖️ Hedging\n------------------------", message);
        // With no pairs the message is the header alone, with no blocks and no trailing rule.
        assertEquals(HEADER, service.getFormattedMessageForCoin(Coin.SOLANA, List.of()));
    }
}
