/*
 * Drives the main menu of a booted MIDlet with key presses and taps. It checks screenState, pixels
 * at chosen points, opened links, which canvas is shown and whether the MIDlet ended. The MIDlet
 * is booted once for the class, and home brings the menu back to state -1 before each test.
 * assertEnds boots a new MIDlet and replaces menu, so tests that run after it use the new canvas.
 */
package com.dortavex.template;

import static com.dortavex.template.Emulator.await;
import static com.dortavex.template.Emulator.boot;
import static com.dortavex.template.Emulator.freePort;
import static com.dortavex.template.Emulator.get;
import static com.dortavex.template.Emulator.openedLinks;
import static com.dortavex.template.Emulator.pixel;
import static com.dortavex.template.Emulator.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.CarGameCanvas;

public class MainMenuTest {

    /**
     * Kept so that every reboot uses the same score server port.
     */
    private static int port;
    private static MainMenuCanvas menu;

    @BeforeClass
    public static void start() throws Exception {
        port = freePort();
        menu = boot(port).mainCanvas;
    }

    @Before
    public void home() throws Exception {
        // Key -7 takes any other screen back to -1; at home it ends the MIDlet, which is why the
        // state is checked first.
        if (state() != -1) {
            menu.keyPressed(-7);
        }
        // Brings the menu back in front when an earlier test left the car game shown.
        HitTheBeavers.midlet.callMainCanvas();
    }

    private static int state() throws Exception {
        return (Integer) get(menu, "screenState");
    }

    /** Opens the list menu by its icon, then the row, once the device has painted the scroll. */
    private static void openRow(int row) throws Exception {
        menu.pointerPressed(35, 270);
        // Presses -2 until the selected index equals row, so row must be one the list has (0 to 3
        // here).
        while ((Integer) get(menu, "menuIndex") != row) {
            menu.keyPressed(-2);
        }
        menu.keyPressed(-5);
        // State 5 lasts while the list scrolls; the chosen row's screen only appears once the
        // scroll ends.
        await(() -> state() != 5);
    }

    /** Ends the MIDlet by the action, checks that it has ended and starts it again. */
    private static void assertEnds(Runnable action) throws Exception {
        HitTheBeavers midlet = HitTheBeavers.midlet;
        action.run();
        // MIDletBridge reports a different current MIDlet once this one has ended.
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Later tests need a live menu, so the MIDlet is booted again on the same port.
        menu = boot(port).mainCanvas;
    }

    @Test
    public void launchShowsTheSplashAndFourIcons() throws Exception {
        Image home = paint(menu);
        assertEquals(-1, state());
        assertNotEquals(0x808080, pixel(home, 30, 150));
        assertEquals(0x00aa00, pixel(home, 205, 261));
        assertEquals(0x3366cc, pixel(home, 35, 261));
        assertEquals(0xcc0000, pixel(home, 205, 59));
        assertEquals(0x8833aa, pixel(home, 120, 160));
    }

    @Test
    public void leftRightMoveTheSelectionAndFireOrTapOpensTheIcon() throws Exception {
        // The selection frame (0xffcc00) starts at the right edge; one -4 press moves it to the
        // left edge and turns the right-edge pixel to 0xc0c0c0.
        assertEquals(0xffcc00, pixel(paint(menu), 237, 261));
        menu.keyPressed(-4);
        Image listSelected = paint(menu);
        assertEquals(0xffcc00, pixel(listSelected, 2, 261));
        assertEquals(0xc0c0c0, pixel(listSelected, 237, 261));
        menu.keyPressed(-5);
        assertEquals(0, state());
        menu.keyPressed(-7);
        menu.keyPressed(-4);
        menu.keyPressed(-4);
        menu.keyPressed(-5);
        assertEquals(6, state());
        menu.keyPressed(-7);
        menu.keyPressed(-3);
        menu.keyPressed(-3);
        menu.keyPressed(-3);
        menu.keyPressed(-5);
        // Opening the game swaps the Display's canvas, so the test waits for that instead of
        // reading state.
        await(() -> HitTheBeavers.display.getCurrent() instanceof CarGameCanvas);

        // Shows the menu again so that the taps below reach it.
        HitTheBeavers.midlet.callMainCanvas();
        menu.pointerPressed(35, 270);
        assertEquals(0, state());
        menu.keyPressed(-7);
        menu.pointerPressed(120, 160);
        assertEquals(6, state());
        menu.keyPressed(-7);
        menu.pointerPressed(205, 270);
        await(() -> HitTheBeavers.display.getCurrent() instanceof CarGameCanvas);

        // Both routes end the MIDlet: two -4 presses and then fire, or a tap on the top-right
        // icon.
        assertEnds(() -> {
            menu.keyPressed(-4);
            menu.keyPressed(-4);
            menu.keyPressed(-5);
        });
        assertEnds(() -> menu.pointerPressed(205, 59));
    }

    @Test
    public void listRowsOpenTheirScreensAfterTheScroll() throws Exception {
        // Rows 0 to 3 open states 1, 4, 2 and 3, in that order.
        int[] screens = {1, 4, 2, 3};
        for (int row = 0; row < 4; row++) {
            openRow(row);
            assertEquals(screens[row], state());
            menu.keyPressed(-7);
        }
        String[] about = (String[]) get(menu, "aboutLines");
        // Joined again with spaces, the wrapped about lines give back the trimmed ABOUT_TEXT.
        assertEquals(AppConstants.ABOUT_TEXT.trim(), String.join(" ", about));
        assertEquals("Control", ((String[]) get(menu, "helpLines"))[0]);

        // The paint lets the scroll run before the tap at (120, 135) picks a row, whose screen is
        // state 4.
        menu.pointerPressed(35, 270);
        paint(menu);
        menu.pointerPressed(120, 135);
        await(() -> state() != 5);
        assertEquals(4, state());
    }

    @Test
    public void privacyButtonOpensThePolicy() throws Exception {
        openRow(3);
        // On the state-3 screen, -1 and then fire open PRIVACY_POLICY_URL through platformRequest.
        menu.keyPressed(-1);
        menu.keyPressed(-5);
        await(() -> openedLinks.contains(AppConstants.PRIVACY_POLICY_URL));

        openedLinks.clear();
        int line = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        // y is computed from the small system font's height as 160 minus two lines, plus four
        // steps of line + 5, plus 10. For example, a 12-pixel font gives 160 - 24 + 68 + 10 = 214.
        menu.pointerPressed(120, 160 - 2 * line + 4 * (line + 5) + 10);
        await(() -> openedLinks.contains(AppConstants.PRIVACY_POLICY_URL));
    }

    @Test
    public void backReturnsHomeFromEveryScreenAndEndsTheMidletFromHome() throws Exception {
        for (int row = 0; row < 4; row++) {
            openRow(row);
            menu.keyPressed(-7);
            assertEquals(-1, state());
            openRow(row);
            // A tap at the bottom-right corner (235, 315) goes back home, like key -7.
            menu.pointerPressed(235, 315);
            assertEquals(-1, state());
        }
        // From state 6 and from the list menu, the corner tap and key -7 also return home.
        menu.pointerPressed(120, 160);
        menu.pointerPressed(235, 315);
        assertEquals(-1, state());
        menu.pointerPressed(35, 270);
        menu.keyPressed(-7);
        assertEquals(-1, state());

        // Key -7 at home ends the MIDlet.
        assertEnds(() -> menu.keyPressed(-7));
    }
}
