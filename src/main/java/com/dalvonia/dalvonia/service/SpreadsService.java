/*
 * Gets the spread pairs for one coin in two steps: RequestCoinInfoService fetches the page and
 * returns its table HTML, then RawSpreadDataParser turns that HTML into SpredPairs.
 */
package com.dalvonia.dalvonia.service;

import com.dalvonia.dalvonia.model.SpredPairs;
import com.dalvonia.dalvonia.model.coins.Coin;
import com.dalvonia.dalvonia.util.RawSpreadDataParser;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SpreadsService {

    private static final Logger log = LogManager.getLogger(SpreadsService.class);

    private final RequestCoinInfoService requestCoinInfoService;
    private final RawSpreadDataParser rawSpreadDataParser;

    @Autowired
    public SpreadsService(RequestCoinInfoService requestCoinInfoService, RawSpreadDataParser rawSpreadDataParser) {
        this.requestCoinInfoService = requestCoinInfoService;
        this.rawSpreadDataParser = rawSpreadDataParser;
    }

    public List<SpredPairs> getSpreadPairsForCoin(Coin coin) {
        log.info("Getting Spread Pairs for coin: {}", coin.getValue());
        long startingTime = System.currentTimeMillis();
        // Runtime failures from fetching or parsing are not caught here; they reach
        // ScheduledMessagesService, which logs them and moves on to the next coin.
        String rawData = requestCoinInfoService.getRawCoinSpreadInfo(coin);
        List<SpredPairs> pairs = rawSpreadDataParser.getSpreadsFromTable(rawData);
        long endingTime = System.currentTimeMillis();
        // The logged time spans both the network request and the parse.
        log.info("Time taken to get spread pairs: [{} ms]", (endingTime - startingTime));

        return pairs;
    }
}
