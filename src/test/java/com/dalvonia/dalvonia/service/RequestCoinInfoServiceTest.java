/*
 * Checks that the coin page fetch asks again after a non-200 answer, and that it returns only the
 * page's table element, cut from the surrounding HTML with its tags intact.
 */
package com.dalvonia.dalvonia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withStatus;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.dalvonia.dalvonia.model.coins.Coin;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.web.client.RestTemplate;

class RequestCoinInfoServiceTest {

    @Test
    void repeatsANon200AnswerAndReturnsOnlyThePagesTable() {
        RestTemplate restTemplate = new RestTemplate();
        MockRestServiceServer server = MockRestServiceServer.bindTo(restTemplate).build();
        String url = "http://spreads.test/currencies/matic-network/";
        // A 202 answer counts as not ready, so a second request to the same URL must follow.
        server.expect(requestTo(url)).andRespond(withStatus(HttpStatus.ACCEPTED).body("<p>pending</p>"));
        server.expect(requestTo(url)).andRespond(withSuccess(
                "<html><p>before</p><table class=\"t\"><tr><td>1%</td></tr></table><p>after</p></html>", MediaType.TEXT_HTML));

        // The coin's value fills the %s, and Polygon must map to the matic-network path.
        String table = new RequestCoinInfoService(restTemplate, "http://spreads.test/currencies/%s/")
                .getRawCoinSpreadInfo(Coin.POLYGON);

        assertEquals("<table class=\"t\"><tr><td>1%</td></tr></table>", table);
        // Fails unless both expected requests were made, so exactly one repeat follows the single
        // 202.
        server.verify();
    }
}
