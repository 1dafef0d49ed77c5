/*
 * Boots the MIDlet against a free port that nothing listens on and waits for the leaderboard load
 * to finish. It then taps the screen centre and checks that the menu reaches state 6 and paints
 * white at x 230, y 80.
 */
package com.dortavex.template;

import static com.dortavex.template.Emulator.await;
import static com.dortavex.template.Emulator.boot;
import static com.dortavex.template.Emulator.freePort;
import static com.dortavex.template.Emulator.get;
import static com.dortavex.template.Emulator.paint;
import static com.dortavex.template.Emulator.pixel;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LeaderBoardOfflineTest {

    @Test
    public void withTheServerDownTheLeaderBoardOpensEmpty() throws Exception {
        HitTheBeavers midlet = boot(freePort());
        await(() -> midlet.leaderBoard != null);
        midlet.mainCanvas.pointerPressed(120, 160);
        assertEquals(6, get(midlet.mainCanvas, "screenState"));
        assertEquals(0xffffff, pixel(paint(midlet.mainCanvas), 230, 80));
    }
}
