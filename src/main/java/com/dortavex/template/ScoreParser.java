/*
 * Fetches the leaderboard JSON when constructed and turns it into fixed-width text rows. The
 * constructor gets the text from ScoreFetcher's shared instance; parseScoreJson then reads "score"
 * as an array and "user-position" into the static userPosition, and formats each entry's name,
 * score and country. It also publishes the entry count in LeaderBoardView.scoreCount, which the
 * view uses as its row count.
 */
package com.dortavex.template;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScoreParser {

    /**
     * A fetch failure is only printed; scoreLines then stays null and scoreCount keeps its
     * previous value.
     */
    public ScoreParser() {
        try {
            String jsonString = ScoreFetcher.getInstance().fetch();

            System.out.println("stng" + jsonString);
            parseScoreJson(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    String[] scoreLines;
    /**
     * Rank text shown on the leaderboard screen; "0" until a parse sets it, and a missing key sets
     * it to an empty string.
     */
    public static String userPosition = "0";

    private void parseScoreJson(String jsonText) {
        try {
            System.out.println("parseJson " + jsonText);
            JSONObject json = new JSONObject(jsonText);
            String scoreArray = jsonString("score", json);
            userPosition = jsonString("user-position", json);
            JSONArray entries = new JSONArray(scoreArray);
            int count;
            // The count is published before the rows are filled, so a JSONException partway
            // through leaves later rows null while scoreCount still covers them.
            LeaderBoardView.scoreCount = count = entries.length();
            this.scoreLines = new String[count];
            for (int i = 0; i < count; i++) {
                JSONObject entry = entries.getJSONObject(i);
                // The level, comment and datetime values are read and discarded.
                jsonString("level", entry);
                String name = jsonString("name", entry);
                String score = jsonString("score", entry);
                jsonString("comment", entry);
                jsonString("datetime", entry);
                String country = jsonString("country", entry);
                // Example: name "Longplayer", score "950" and country "IN" give "Longpla  950
                // IN     ".
                String line = padColumn(name) + "  " + padColumn(score) + "  " + padColumn(country);
                System.out.println("onLine  " + line);
                this.scoreLines[i] = line;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces every column to exactly 7 characters: longer values are cut and shorter ones padded
     * with spaces, so an empty value becomes seven spaces.
     */
    private static String padColumn(String value) {
        try {
            if (value.length() >= 7) {
                return value.substring(0, 7);
            }
            for (int i = value.length(); i < 7; i++) {
                value = value + " ";
            }
            return value;
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Returns the key's string value, or an empty string when the key is missing or getString
     * throws, so one absent field never stops the parse.
     */
    private static String jsonString(String key, JSONObject json) {
        String value = "";
        try {
            value = json.getString(key);
        } catch (Exception e) {
        }
        return value;
    }
}
