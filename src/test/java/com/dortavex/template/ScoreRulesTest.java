/*
 * Serves /scores from an HTTP server in this JVM, whose reply body and status the tests set
 * through two static fields, and boots the MIDlet against it. The tests then build ScoreParser
 * objects and check the lines they produce, LeaderBoardView.scoreCount and userPosition. The last
 * test submits six scores to the local ScoreBoard and checks that it keeps the best five in
 * falling order.
 */
package com.dortavex.template;

import static com.dortavex.template.Emulator.boot;
import static com.dortavex.template.Emulator.freePort;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * ScoreParser's reading of what a score server answers, and the local ScoreBoard's order.
 */
public class ScoreRulesTest {

    /**
     * volatile because the server's handler threads read what the test thread writes.
     */
    private static volatile String answer = "{}";
    private static volatile int status = 200;

    @BeforeClass
    public static void start() throws Exception {
        int port = freePort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, so the declared length stays right for UTF-8 text with
            // non-ASCII characters.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Booting points Score-Server-URL at this port, so each new ScoreParser gets its answer
        // from the handler above.
        boot(port);
    }

    @Test
    public void parserMakesThreeColumnsOfSevenCharacters() {
        // Each column is cut or padded to seven characters, with two spaces between columns.
        // "Bartholomew" becomes "Barthol", "New Zealand" becomes "New Zea" and a missing country
        // becomes seven spaces. A score can be a number or a string, and the numeric user-position
        // 2 comes back as "2".
        answer = "{\"score\": [{\"name\": \"Ann\", \"score\": 1200, \"country\": \"Chile\"},"
                + " {\"name\": \"Bartholomew\", \"score\": \"7\", \"country\": \"New Zealand\"},"
                + " {\"name\": \"Cy\", \"score\": \"5\"}], \"user-position\": 2}";
        ScoreParser parser = new ScoreParser();
        assertArrayEquals(new String[] {"Ann      1200     Chile  ", "Barthol  7        New Zea",
            "Cy       5               "}, parser.scoreLines);
        assertEquals(3, LeaderBoardView.scoreCount);
        assertEquals("2", ScoreParser.userPosition);
    }

    @Test
    public void parserTakesEmptyAndBrokenAnswers() {
        answer = "{\"score\": [], \"user-position\": \"0\"}";
        assertEquals(0, new ScoreParser().scoreLines.length);
        assertEquals(0, LeaderBoardView.scoreCount);
        // An answer that is not JSON and an answer without a score array both leave scoreLines
        // null, as does a 500 status, while an empty array gives a zero-length array.
        for (String broken : new String[] {"<html>down</html>", "{\"user-position\": \"3\"}"}) {
            answer = broken;
            assertNull(new ScoreParser().scoreLines);
        }
        status = 500;
        assertNull(new ScoreParser().scoreLines);
        // Restored so that the other tests, which share the static server, get 200 again.
        status = 200;
    }

    @Test
    public void scoreBoardKeepsTheFiveBestFirst() {
        // Six pairs in mixed order. The inserts give b, d, f, c, e, a, and the lowest row, a with
        // 10, drops out.
        String[] submitted = {"a", "10", "b", "60", "c", "30", "d", "50", "e", "20", "f", "40"};
        for (int i = 0; i < submitted.length; i += 2) {
            ScoreBoard.getInstance().submit(submitted[i], submitted[i + 1]);
        }
        String[] names = new String[5];
        long[] scores = new long[5];
        assertEquals(5, ScoreBoard.getInstance().read(names, scores));
        assertArrayEquals(new String[] {"b", "d", "f", "c", "e"}, names);
        assertArrayEquals(new long[] {60, 50, 40, 30, 20}, scores);
    }
}
