package com.dortavex.template;

/**
 * Loads the leaderboard from the score server and refreshes the menu.
 */
public final class ScoreLoadTask implements Runnable {

    private final MainMenuCanvas canvas;

    public ScoreLoadTask(MainMenuCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // A new ScoreParser reads the server's answer, and then the menu repaints to show it.
        HitTheBeavers.midlet.leaderBoard = new ScoreParser();
        canvas.refresh();
    }
}
