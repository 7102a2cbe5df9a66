/*
 * Turns an HTML spread table into nine platform pairs, each with its spread value.
 * getSpreadsFromTable parses the markup once with Jsoup. It reads three column platforms from one
 * class and three row platforms from another, then takes the first three cell texts of each of the
 * first three rows. buildSpreadPairs crosses each row platform with each column platform and
 * attaches the matching cell.
 */
package com.dalvonia.dalvonia.util;

import com.dalvonia.dalvonia.model.ExchangePlatform;
import com.dalvonia.dalvonia.model.SpredPairs;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Component;

@Component
public class RawSpreadDataParser {

    private static final Logger log = LogManager.getLogger(RawSpreadDataParser.class);

    public List<SpredPairs> getSpreadsFromTable(String table) {
        log.info("Starting parsing raw spreads info to list of spread pairs");
        long startingTime = System.currentTimeMillis();
        Document document = Jsoup.parse(table);
        List<ExchangePlatform> threeExchangePlatformsFromTop = getPlatforms(document,
                true,
                "sc-316b171c-2 sc-b65a4dc8-2 bVDZCZ ibEIDd");
        List<ExchangePlatform> threeExchangePlatformsFromSide = getPlatforms(document,
                false,
                "sc-316b171c-5 sc-b65a4dc8-3 jrhkUP PCga");
        // Rows are picked by index from the same class matches used for the side platforms, so row
        // i's spreads sit in the same element as side platform i.
        List<String> firstRowSpreads = getLimitedSpreadsFomRow(document, 0, 3);
        List<String> secRowSpreads = getLimitedSpreadsFomRow(document, 1, 3);
        List<String> thirdRowSpreads = getLimitedSpreadsFomRow(document, 2, 3);

        // The logged time covers parsing and extraction only, because the pairs are built after it
        // is taken.
        long endingTime = System.currentTimeMillis();
        log.info("Parsing ended successfully. Time taken: [{} ms]", endingTime - startingTime);

        return buildSpreadPairs(
                threeExchangePlatformsFromTop,
                threeExchangePlatformsFromSide,
                firstRowSpreads,
                secRowSpreads,
                thirdRowSpreads
        );
    }

    private List<ExchangePlatform> getPlatforms(Document document,
                                                boolean fromTop,
                                                String className) {
        // Jsoup compares the whole class attribute value here, so the classes must appear in this
        // exact order with no extra class for an element to match.
        Elements elements = document.getElementsByAttributeValue("class", className);
        List<Element> concreteElements = new ArrayList<>();
        // Platforms taken from the top start one element later
        int offset = fromTop ? 1 : 0;
        // Needs at least three matches, or four when fromTop, or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            concreteElements.add(elements.get(i + offset));
        }
        List<ExchangePlatform> exchangePlatforms = new ArrayList<>();
        concreteElements.forEach(el -> {
            // The text is split on single spaces. Token 0 is the name, token 1 is skipped, and
            // tokens 2 and 3 give price and exchange rate, so fewer than four tokens throws.
            String[] parts = el.text().split(" ");
            exchangePlatforms.add(ExchangePlatform.builder()
                    .name(parts[0])
                    .price(parts[2])
                    .exchangeRate(parts[3])
                    .build());
        });
        return exchangePlatforms;
    }

    private List<String> getLimitedSpreadsFomRow(Document document,
                                                 int row,
                                                 int limit) {
        Elements elements = document.getElementsByAttributeValue("class", "sc-316b171c-5 sc-b65a4dc8-3 jrhkUP PCga");
        Element concreteRow = elements.get(row);
        Elements tdElements = concreteRow.getElementsByTag("td");
        List<String> spreadsList = new ArrayList<>();
        // Cells are taken in document order. A row with fewer than three td cells gives a shorter
        // list, which makes the index lookup in buildSpreadPairs throw.
        tdElements.stream().limit(limit).forEach(el -> spreadsList.add(el.text()));
        return spreadsList;
    }

    private List<SpredPairs> buildSpreadPairs(List<ExchangePlatform> threeExchangePlatformsFromTop,
                                              List<ExchangePlatform> threeExchangePlatformsFromSide,
                                              List<String> firstRowSpreads,
                                              List<String> secRowSpreads,
                                              List<String> thirdRowSpreads) {
        List<String> spreads = new ArrayList<>();
        spreads.addAll(firstRowSpreads);
        spreads.addAll(secRowSpreads);
        spreads.addAll(thirdRowSpreads);
        List<SpredPairs> spreadPairs = new ArrayList<>();
        // Spreads are flattened row by row, so index = row * 3 + column
        int rowOffset = 0;
        // The output is row-major, nine pairs in all, with the side platform first and the top
        // platform second in each pair.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                spreadPairs.add(SpredPairs.builder()
                        .firstExchangePlatform(threeExchangePlatformsFromSide.get(row))
                        .secondExchangePlatform(threeExchangePlatformsFromTop.get(column))
                        .spreadPercentage(spreads.get(row + column + rowOffset))
                        .build());
            }
            // Together with row itself rising by 1, this adds 3 per row, matching the three cells
            // stored per row.
            rowOffset += 2;
        }

        return spreadPairs;
    }

}
