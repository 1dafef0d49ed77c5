package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's score server, which is not rebuilt: it runs on its own on this machine
 * and keeps the scores in memory. POST /scores takes a form (name, score, comment); GET /scores
 * answers {"score": [{"name", "score", "comment", "country", "datetime"}, ...], "user-position"}
 * with the scores best first and the rank of the last score posted (0 before any). It knows no
 * country, so that column is empty.
 *
 * Start: java stubs/server/scoreserver/ScoreServer.java [port, 8090 by default]
 */
public final class ScoreServer {

    private final List<Map<String, String>> scores = new ArrayList<>();
    private Map<String, String> last;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    public static HttpServer start(int port) throws IOException {
        ScoreServer board = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", board::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> entry = new HashMap<>();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] field = pair.split("=", 2);
                entry.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
            }
            long value = score(entry);
            entry.put("country", "");
            entry.put("datetime", LocalDateTime.now().withNano(0).toString());
            int rank = 0;
            while (rank < scores.size() && score(scores.get(rank)) >= value) {
                rank++;
            }
            scores.add(rank, entry);
            last = entry;
        }
        StringBuilder json = new StringBuilder("{\"score\": [");
        for (int i = 0; i < scores.size(); i++) {
            json.append(i > 0 ? ", {" : "{");
            String separator = "";
            for (Map.Entry<String, String> field : scores.get(i).entrySet()) {
                json.append(separator).append(quote(field.getKey())).append(": ").append(quote(field.getValue()));
                separator = ", ";
            }
            json.append('}');
        }
        json.append("], \"user-position\": \"").append(scores.indexOf(last) + 1).append("\"}");
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static long score(Map<String, String> entry) {
        return Long.parseLong(entry.get("score"));
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
