package com.dortavex.template;

/**
 * Fills the menu's score table from the local ScoreBoard.
 */
public final class ScoreLoader {

    private final MainMenuCanvas canvas;

    public ScoreLoader(MainMenuCanvas canvas) {
        this.canvas = canvas;
    }

    public void load() {
        // The count is dropped; the canvas's arrays need room for five rows.
        ScoreBoard.getInstance().read(canvas.scoreNames, canvas.scores);
    }
}
