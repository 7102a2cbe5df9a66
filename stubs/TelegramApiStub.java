// Stand-in for Telegram's Bot API, which cannot be reached from here. It accepts the message posts
// that the service sends (POST /bot{token}/sendmessage with a JSON body holding chat_id and text),
// prints each chat id and text to standard output, and answers them as sent messages.
// Run: java stubs/TelegramApiStub.java [port]
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelegramApiStub {

    private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        AtomicInteger messageId = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Any path is served, and the token in it is never checked, whereas Telegram answers a
        // wrong token with 401 Unauthorized. Only a JSON body is read, though Telegram also
        // accepts form fields and query parameters.
        server.createContext("/", exchange -> {
            String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String chatId = stringField(json, "chat_id");
            String text = stringField(json, "text");
            boolean sendMessage = exchange.getRequestURI().getPath().toLowerCase().endsWith("/sendmessage");
            boolean accepted = sendMessage && chatId != null && text != null;
            String answer;
            if (!accepted) {
                answer = "{\"ok\":false,\"error_code\":400,\"description\":\"Bad Request: only sendMessage with chat_id and text is served\"}";
            } else {
                int id = messageId.incrementAndGet();
                OUT.println("=== message " + id + " to chat " + unescape(chatId) + "\n" + unescape(text) + "\n");
                // The chat id is made from the hash of the given chat_id, not the channel's real
                // id that Telegram returns.
                answer = "{\"ok\":true,\"result\":{\"message_id\":" + id + ",\"date\":" + System.currentTimeMillis() / 1000
                        + ",\"chat\":{\"id\":" + (-1_000_000_000_000L - Math.abs((long) chatId.hashCode()))
                        + ",\"type\":\"channel\"},\"text\":\"" + text + "\"}}";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(accepted ? 200 : 400, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        OUT.println("Telegram Bot API stub on http://127.0.0.1:" + port + "/bot{token}/sendmessage");
    }

    /** The still-escaped contents of a string member of a flat JSON object, or null. */
    private static String stringField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String unescape(String escaped) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = escaped.charAt(++i);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> {
                    sb.append((char) Integer.parseInt(escaped.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> sb.append(e);
            }
        }
        return sb.toString();
    }
}
