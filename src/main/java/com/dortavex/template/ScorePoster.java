/*
 * Submits a score. post builds a url-encoded form from name, score and comment, stores it in the
 * form field and starts a thread on this object. That thread's run posts the form to the score
 * server and then reloads the leaderboard through ScoreLoadTask, which refreshes the menu.
 */
package com.dortavex.template;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a score to the score server off the UI thread, as a form, then reloads the leaderboard.
 */
public final class ScorePoster implements Runnable {

    private final MainMenuCanvas canvas;
    private String form;

    public ScorePoster(MainMenuCanvas canvas) {
        this.canvas = canvas;
    }

    public void post(int score, String name, String comment) {
        // Only name and comment pass through encode; score is an int, so its digits go as they
        // are. For example, the name "Jo Li" becomes Jo%20Li.
        form = "name=" + encode(name) + "&score=" + score + "&comment=" + encode(comment);
        new Thread(this).start();
    }

    public void run() {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(ScoreFetcher.serverUrl());
            try {
                connection.setRequestMethod(HttpConnection.POST);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.openOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
                // Asks for the response code so the request is sent and answered before the close;
                // the value itself is ignored.
                connection.getResponseCode();
            } finally {
                connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs on this thread even after a failed post, so the leaderboard is reloaded either way.
        new ScoreLoadTask(canvas).run();
    }

    /**
     * Form-encodes text: letters and digits stay, every other UTF-8 byte becomes %XX.
     */
    private static String encode(String text) {
        StringBuffer encoded = new StringBuffer();
        try {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking gives 0 to 255, so characters that take several bytes are encoded one
                // byte at a time.
                char c = (char) (bytes[i] & 0xFF);
                if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                    encoded.append(c);
                } else {
                    // Hex digits come out in lower case, and values below 16 get a leading zero.
                    // For example, a newline byte 0x0A becomes %0a, and é (C3 A9 in UTF-8) becomes
                    // %c3%a9.
                    encoded.append(c < 16 ? "%0" : "%").append(Integer.toHexString(c));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoded.toString();
    }
}
