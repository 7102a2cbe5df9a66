/*
 * Starts one JDK HttpServer on a free loopback port before the Spring context is built, and points
 * the application at it through the apiUrl and bot.baseUrl properties. The page handler fills the
 * parser test's TABLE with spreads unique to each coin. The bot handler parses every posted JSON
 * body into POSTS. The test thread then polls POSTS until one post per expected coin arrives or
 * about ten seconds pass, and matches the posts to the coins by their position.
 */
package com.dalvonia.dalvonia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvonia.dalvonia.model.coins.Coin;
import com.dalvonia.dalvonia.util.RawSpreadDataParserTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The whole scheduled job as the application joins it: the run at start fetches each coin's page
 * from a local server, which also takes the Bot API posts. Bitcoin, the first coin, gets a page
 * without a table.
 */
@SpringBootTest(properties = {"messages.delay=3600000", "chanel.name=@spreads_test"})
class DalvoNiaApplicationTest {

    // The server's handler thread appends to this list while the test thread reads it, so it needs
    // a thread-safe list; its size also numbers the replies.
    private static final List<JsonNode> POSTS = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    @DynamicPropertySource
    static void pointAtLocalServer(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build both URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/currencies/", exchange -> {
            Coin coin = Arrays.stream(Coin.values())
                    .filter(c -> exchange.getRequestURI().getPath().equals("/currencies/" + c.getValue() + "/"))
                    .findFirst().orElseThrow();
            answer(exchange, coin == Coin.BITCOIN ? "<html>no table</html>" : "<html>"
                    + RawSpreadDataParserTest.TABLE.formatted(spreads(coin).toArray()) + "</html>");
        });
        // Contexts match by path prefix, so this one takes every bot call, whatever token and
        // method follow /bot.
        server.createContext("/bot", exchange -> {
            POSTS.add(new ObjectMapper().readTree(exchange.getRequestBody()));
            // A reply shaped as a successful message result lets the send return normally;
            // message_id counts the posts received so far.
            answer(exchange, "{\"ok\":true,\"result\":{\"message_id\":" + POSTS.size()
                    + ",\"date\":0,\"chat\":{\"id\":-1,\"type\":\"channel\"}}}");
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The %s is left for the coin's value, which gives /currencies/matic-network/ for Polygon.
        registry.add("apiUrl", () -> base + "/currencies/%s/");
        registry.add("bot.baseUrl", () -> base + "/bot");
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // Gives nine values, one for each %s in TABLE, each led by the coin's ordinal: the coin at
    // ordinal 2 gets "2.0%" to "2.8%", so each post can be traced back to its coin.
    private static List<String> spreads(Coin coin) {
        return IntStream.range(0, 9).mapToObj(i -> coin.ordinal() + "." + i + "%").toList();
    }

    @Test
    void postsOneMessagePerCoinThatHasATable() throws InterruptedException {
        // Every coin except the first, in declaration order, which is also the order the posts
        // must arrive in.
        List<Coin> expected = Arrays.asList(Coin.values()).subList(1, Coin.values().length);
        for (int i = 0; i < 100 && POSTS.size() < expected.size(); i++) {
            Thread.sleep(100);
        }

        assertEquals(expected.size(), POSTS.size());
        // The i-th post is checked against the i-th coin: the channel, the coin's name with a
        // space on each side as in the message header, and each spread followed by a newline.
        for (int i = 0; i < expected.size(); i++) {
            Coin coin = expected.get(i);
            assertEquals("@spreads_test", POSTS.get(i).get("chat_id").asText());
            String text = POSTS.get(i).get("text").asText();
            assertTrue(text.contains(" " + coin.getName() + " "), text);
            spreads(coin).forEach(spread -> assertTrue(text.contains("Spread: " + spread + "\n"), text));
        }
    }
}
