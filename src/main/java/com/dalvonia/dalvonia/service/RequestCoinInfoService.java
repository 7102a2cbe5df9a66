/*
 * Downloads the page for one coin and cuts out its first HTML table, which SpreadsService hands to
 * the parser. getRawCoinSpreadInfo builds the URL and delegates the GET to getRequest, which logs
 * timing and status.
 */
package com.dalvonia.dalvonia.service;

import com.dalvonia.dalvonia.model.coins.Coin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class RequestCoinInfoService {

    private static final Logger log = LogManager.getLogger(RequestCoinInfoService.class);
    private final RestTemplate restTemplate;
    private final String apiUrl;

    public RequestCoinInfoService(RestTemplate restTemplate, @Value("${apiUrl}") String apiUrl) {
        this.restTemplate = restTemplate;
        this.apiUrl = apiUrl;
    }

    public String getRawCoinSpreadInfo(Coin coin) {
        log.info("Get raw info for coin: {}", coin.getName());
        // apiUrl is a format template; the coin's value fills its %s, e.g. matic-network for
        // POLYGON.
        String url = String.format(apiUrl, coin.getValue());
        ResponseEntity<String> response = getRequest(url);
        String rawData = response.getBody();
        int startTableIndex = rawData.indexOf("<table");
        int endTableIndex = rawData.indexOf("</table>");

        // Adding 8, the length of "</table>", keeps the closing tag: a tag starting at 500 ends
        // the substring at 508. If "<table" is absent, indexOf gives -1 and substring throws.
        return rawData.substring(startTableIndex, endTableIndex + 8);
    }

    private ResponseEntity<String> getRequest(String url) {
        log.info("Get request to: {}", url);
        long startingTime = System.currentTimeMillis();
        ResponseEntity<String> response = restTemplate.getForEntity(url, String.class);
        long endingTime = System.currentTimeMillis();
        log.info("Response status code from: {}, [{}], time taken: [{} ms]", url, response.getStatusCode().toString(), (endingTime - startingTime));

        // A non-200 status repeats the same request by recursion until a call returns 200.
        if (response.getStatusCode() != HttpStatus.OK) {
            response = getRequest(url);
        }

        return response;
    }
}
