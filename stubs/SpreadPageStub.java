// Stand-in for the spread page that apiUrl names, which cannot be reached from here: a small
// working replacement. It serves GET /currencies/{slug}/ as an HTML page with one table of spreads
// between the coin's three exchanges, computed from stubs/prices.csv (slug,exchange,price,pair).
// Run: java stubs/SpreadPageStub.java [port] [prices.csv]
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SpreadPageStub {

    private static final String TOP_CLASS = "sc-316b171c-2 sc-b65a4dc8-2 bVDZCZ ibEIDd";
    private static final String ROW_CLASS = "sc-316b171c-5 sc-b65a4dc8-3 jrhkUP PCga";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path prices = Path.of(args.length > 1 ? args[1] : "stubs/prices.csv");
        Map<String, List<String[]>> exchangesBySlug = Files.readAllLines(prices).stream()
                .filter(line -> !line.isBlank())
                .map(line -> line.trim().split(","))
                .collect(Collectors.groupingBy(fields -> fields[0], LinkedHashMap::new, Collectors.toList()));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/currencies/", exchange -> {
            String slug = exchange.getRequestURI().getPath().replaceAll("^/currencies/|/$", "");
            List<String[]> exchanges = exchangesBySlug.get(slug);
            byte[] body = (exchanges == null ? "<html><body>Not found</body></html>" : page(exchanges))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(exchanges == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Spread page stub on http://127.0.0.1:" + port + "/currencies/{slug}/ for " + exchangesBySlug.keySet());
    }

    private static String page(List<String[]> exchanges) {
        StringBuilder html = new StringBuilder("<html><body><h1>Spreads</h1><table>\n<tr><th class=\"")
                .append(TOP_CLASS).append("\">Exchange</th>");
        exchanges.forEach(column -> html.append("<th class=\"").append(TOP_CLASS).append("\">")
                .append(header(column)).append("</th>"));
        html.append("</tr>\n");
        for (String[] row : exchanges) {
            html.append("<tr class=\"").append(ROW_CLASS).append("\"><th>").append(header(row)).append("</th>");
            BigDecimal rowPrice = new BigDecimal(row[2]);
            for (String[] column : exchanges) {
                BigDecimal spread = new BigDecimal(column[2]).subtract(rowPrice)
                        .multiply(BigDecimal.valueOf(100)).divide(rowPrice, 2, RoundingMode.HALF_UP);
                html.append("<td>").append(spread.toPlainString()).append("%</td>");
            }
            html.append("</tr>\n");
        }
        return html.append("</table></body></html>").toString();
    }

    /** Name, "$", price and pair, separated by single spaces, as the service's parser reads them. */
    private static String header(String[] exchange) {
        return exchange[1] + " $ " + exchange[2] + " " + exchange[3];
    }
}
