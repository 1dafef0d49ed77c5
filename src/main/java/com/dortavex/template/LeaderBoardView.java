/*
 * Draws the online leaderboard as a stack of red bars, one per entry, with each entry's
 * preformatted text inside. On screens under 240 pixels tall the text is white small-font type;
 * otherwise it goes through NumberFont. The row count comes from the static scoreCount that
 * ScoreParser sets, and the text from leaderBoard.scoreLines on the HitTheBeavers midlet.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.NumberFont;

public final class LeaderBoardView
{

    public LeaderBoardView(int boardWidth, int boardHeight, int startY)
    {
        font = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight;
        textRenderer = new NumberFont();
        // lineHeight is only set on short screens; it stays 0 on taller ones, which step rows by a
        // fixed 20 pixels instead.
        if(this.boardHeight<240)
        {
           
            lineHeight = font.getHeight()+2;
        }
        this.startY = startY;
    }

    public final void drawLeaderBoard(Graphics g)
    {
        int i = startY;
        g.fillRect(0, 0, 240, 400);
      
        // Each bar starts 3 pixels above the row's y and is 18 pixels high; scoreCount must not
        // exceed the length of scoreLines.
        for(int j = 0; j < scoreCount; j++)
        {
            
            g.setColor(0xff0000);
            g.fillRect(0, i - 3, boardWidth, 18);
            g.setColor(0xff0000);
            g.drawRect(0, i - 3, boardWidth, 18);
           
            // Without a loaded leaderboard the bars are still drawn, but i never advances, so they
            // all overlap at startY.
            if(HitTheBeavers.midlet.leaderBoard!=null)
            {
               
                if(boardHeight<240)
                {
                    g.setColor(0xffffff);
                    g.drawString("" + HitTheBeavers.midlet.leaderBoard.scoreLines[j], 5, i, 0);
                    i += lineHeight;
                } else
                {
                    textRenderer.drawText(g, "" + HitTheBeavers.midlet.leaderBoard.scoreLines[j], 5, i, 3, 1);
                    i += 20;
                }
            }
        }

    }

    public static int scoreCount;
    private int startY;
    private int boardWidth;
    private int boardHeight;
    private int lineHeight;
    private Font font;
    private NumberFont textRenderer;


}
