/*
 * Downloads the leaderboard. fetch opens an HTTP connection, using the default GET, to the
 * Score-Server-URL app property. It throws IOException on any status but 200 and returns the whole
 * body decoded as UTF-8. ScorePoster uses serverUrl to post to the same address.
 */
package com.dortavex.template;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches the leaderboard JSON from the score server, whose address is the MIDlet's app property
 * Score-Server-URL.
 */
public final class ScoreFetcher {

    private static ScoreFetcher instance;

    public static synchronized ScoreFetcher getInstance() {
        if (instance == null) {
            instance = new ScoreFetcher();
        }
        return instance;
    }

    static String serverUrl() {
        // Needs HitTheBeavers.midlet to be set; startApp sets it before it starts the
        // score-loading thread.
        return HitTheBeavers.midlet.getAppProperty("Score-Server-URL");
    }

    public String fetch() throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(serverUrl());
        try {
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("The score server answered " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the body in 1024-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            // Closing in finally also releases the connection when the status check throws.
            connection.close();
        }
    }
}
