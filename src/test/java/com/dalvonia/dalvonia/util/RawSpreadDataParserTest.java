/*
 * Holds the sample spread table, which the application test also reuses, and parses it with
 * labelled cells. The labels show that pairs come out row by row, and they show which platform
 * becomes the first and which the second. A second test shows that a table holding only its corner
 * cell makes the parser throw.
 */
package com.dalvonia.dalvonia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dalvonia.dalvonia.model.ExchangePlatform;
import com.dalvonia.dalvonia.model.SpredPairs;

import java.util.List;

import org.junit.jupiter.api.Test;

public class RawSpreadDataParserTest {

    /**
     * The spread page's table: a corner cell, three top platforms, then three rows of a side
     * platform and its nine %s spread cells in row-major order.
     */
    public static final String TABLE = """
            <table>
             <tr><th class="sc-316b171c-2 sc-b65a4dc8-2 bVDZCZ ibEIDd">Exchange</th>
              <th class="sc-316b171c-2 sc-b65a4dc8-2 bVDZCZ ibEIDd">Binance $ 100.5 BTC/USDT</th>
              <th class="sc-316b171c-2 sc-b65a4dc8-2 bVDZCZ ibEIDd">Bybit $ 100.7 BTC/USDT</th>
              <th class="sc-316b171c-2 sc-b65a4dc8-2 bVDZCZ ibEIDd">OKX $ 100.9 BTC/USDC</th></tr>
             <tr class="sc-316b171c-5 sc-b65a4dc8-3 jrhkUP PCga"><th>Kraken $ 101.0 BTC/USD</th><td>%s</td><td>%s</td><td>%s</td></tr>
             <tr class="sc-316b171c-5 sc-b65a4dc8-3 jrhkUP PCga"><th>Bitstamp $ 99.8 BTC/EUR</th><td>%s</td><td>%s</td><td>%s</td></tr>
             <tr class="sc-316b171c-5 sc-b65a4dc8-3 jrhkUP PCga"><th>Gemini $ 100.1 BTC/GUSD</th><td>%s</td><td>%s</td><td>%s</td></tr>
            </table>""";

    private final RawSpreadDataParser parser = new RawSpreadDataParser();

    @Test
    void readsNinePairsRowByRowWithSidePlatformFirst() {
        // Each label names its row and column, so the order of the results can be read off
        // directly.
        List<String> spreads = List.of("r0c0", "r0c1", "r0c2", "r1c0", "r1c1", "r1c2", "r2c0", "r2c1", "r2c2");

        List<SpredPairs> pairs = parser.getSpreadsFromTable(TABLE.formatted(spreads.toArray()));

        // Row-major order: the three cells of the Kraken row come first, then Bitstamp, then
        // Gemini.
        assertEquals(spreads, pairs.stream().map(SpredPairs::getSpreadPercentage).toList());
        // Index 5 is row 1 times 3 plus column 2, which is the Bitstamp row under the OKX column.
        SpredPairs rowOneColumnTwo = pairs.get(5);
        // The side (row) platform is first, its header "Bitstamp $ 99.8 BTC/EUR" split into name,
        // price without the "$", and pair.
        assertEquals(ExchangePlatform.builder().name("Bitstamp").price("99.8").exchangeRate("BTC/EUR").build(),
                rowOneColumnTwo.getFirstExchangePlatform());
        assertEquals(ExchangePlatform.builder().name("OKX").price("100.9").exchangeRate("BTC/USDC").build(),
                rowOneColumnTwo.getSecondExchangePlatform());
    }

    @Test
    void tableWithTooFewPlatformsThrows() {
        // Keeps the top-header class on the corner cell, so the only thing missing is the platform
        // cells.
        String cornerOnly = "<table><tr><th class=\"sc-316b171c-2 sc-b65a4dc8-2 bVDZCZ ibEIDd\">Exchange</th></tr></table>";

        // With no platforms to index, parsing fails with an index error rather than returning an
        // empty list.
        assertThrows(IndexOutOfBoundsException.class, () -> parser.getSpreadsFromTable(cornerOnly));
    }
}
