/*
 * Covers score saving, the local score table and the online leaderboard, with ScoreServer started
 * before boot on the port that boot is then given. addScore empties the fuel to reach state 4,
 * then key -7 opens the Add Score form. save presses saveCommand and waits for the menu and for
 * the name to show up in the leaderboard's scoreLines. The server keeps every score in memory and
 * all tests share one MIDlet, so names pile up across tests; the checks therefore look names up
 * rather than expecting fixed rows.
 */
package unnamed;

import static com.dortavex.template.Emulator.await;
import static com.dortavex.template.Emulator.boot;
import static com.dortavex.template.Emulator.freePort;
import static com.dortavex.template.Emulator.get;
import static com.dortavex.template.Emulator.pixel;
import static com.dortavex.template.Emulator.paint;
import static com.dortavex.template.Emulator.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.template.HitTheBeavers;
import com.dortavex.template.LeaderBoardView;
import com.dortavex.template.MainMenuCanvas;
import com.dortavex.template.ScoreParser;

import scoreserver.ScoreServer;

/**
 * Saving scores from the game-over screen, the local score table and the online leaderboard, with
 * the score server stand-in running.
 */
public class ScoresTest {

    private static HitTheBeavers midlet;
    private static MainMenuCanvas menu;
    private static CarGameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        int port = freePort();
        ScoreServer.start(port);
        midlet = boot(port);
        menu = midlet.mainCanvas;
        // Called once so that CarGameCanvas.instance exists before game reads it.
        midlet.callGameCanvas();
        game = CarGameCanvas.instance;
    }

    private static Displayable current() {
        return HitTheBeavers.display.getCurrent();
    }

    private static String[] leaderBoardLines() throws Exception {
        // scoreLines is null until a leaderboard has loaded; an empty array lets callers search it
        // without a null check.
        String[] lines = (String[]) get(midlet.leaderBoard, "scoreLines");
        return lines == null ? new String[0] : lines;
    }

    /** Plays to the game-over screen, opens "Add Score" with the score and types the name. */
    private static Form addScore(int score, String name) throws Exception {
        midlet.callGameCanvas();
        set(CarGameCanvas.class, "state", 7);
        set(game, "fuel", 0);
        await(() -> (Integer) get(CarGameCanvas.class, "state") == 4);
        game.score = score;
        game.keyPressed(-7);
        Form form = (Form) get(game, "form");
        await(() -> current() == form);
        // The sleep and second check make sure the form is still current 200 ms after it first
        // shows, not replaced at once.
        Thread.sleep(200);
        assertSame(form, current());
        assertEquals("Add Score", form.getTitle());
        ((TextField) get(game, "textField")).setString(name);
        return form;
    }

    private static void press(String command, Form form) throws Exception {
        game.commandAction((Command) get(game, command), form);
    }

    /** Saves the score and waits for the menu and the reloaded leaderboard. */
    private static void save(int score, String name) throws Exception {
        press("saveCommand", addScore(score, name));
        await(() -> current() == menu);
        // Seeing the name in the lines shows the leaderboard was loaded again after the post.
        await(() -> Arrays.toString(leaderBoardLines()).contains(name));
    }

    /** Opens a home icon (2 the list menu, 4 the leaderboard) by keys. */
    private static void openHomeIcon(int icon) throws Exception {
        // From any screenState other than -1, key -7 is pressed once first; key -4 then steps
        // mainMenuIndex until it equals icon.
        if ((Integer) get(menu, "screenState") != -1) {
            menu.keyPressed(-7);
        }
        while ((Integer) get(menu, "mainMenuIndex") != icon) {
            menu.keyPressed(-4);
        }
        menu.keyPressed(-5);
    }

    @Test
    public void saveNeedsTwoLettersPostsStoresAndReturnsToTheMenu() throws Exception {
        // A one-letter name brings an Alert with "Enter your name." instead of saving; the form is
        // set current again before the valid save.
        Form form = addScore(160, "A");
        press("saveCommand", form);
        await(() -> current() instanceof Alert);
        assertEquals("Enter your name.", ((Alert) current()).getString());

        HitTheBeavers.display.setCurrent(form);
        save(160, "Ann");
        // ScoreBoard.read fills five names and five scores, and Ann must be among the names.
        String[] names = new String[5];
        long[] scores = new long[5];
        com.dortavex.template.ScoreBoard.getInstance().read(names, scores);
        assertTrue(Arrays.asList(names).contains("Ann"));

        // The next game starts from 0, after a score under the best or a cancelled name too.
        Object best = get(game, "highScore");
        set(game, "highScore", 1000);
        // With highScore raised to 1000, 90 is under the best, yet score still returns to 0. The
        // old best is restored before the cancel case so later tests see it.
        press("saveCommand", addScore(90, "Bob"));
        await(() -> current() == menu);
        assertEquals(0, game.score);
        set(game, "highScore", best);
        press("cancelCommand", addScore(90, "Bob"));
        await(() -> current() == menu);
        assertEquals(0, game.score);
    }

    @Test
    public void scoreTableShowsTheSavedScoresBestFirst() throws Exception {
        // Dan's 500 must sit directly above Cat's 300, and no row from 0 to 4 may be higher than
        // the one before it.
        save(300, "Cat");
        save(500, "Dan");
        openHomeIcon(2);
        // Key -2 moves menuIndex to 1, and -5 opens it; screenState 4 shows the table is up.
        while ((Integer) get(menu, "menuIndex") != 1) {
            menu.keyPressed(-2);
        }
        menu.keyPressed(-5);
        await(() -> (Integer) get(menu, "screenState") == 4);
        int dan = Arrays.asList(menu.scoreNames).indexOf("Dan");
        assertEquals(500, menu.scores[dan]);
        assertEquals("Cat", menu.scoreNames[dan + 1]);
        for (int row = 1; row < 5; row++) {
            assertTrue(menu.scores[row - 1] >= menu.scores[row]);
        }
    }

    @Test
    public void leaderBoardShowsARowPerServerScoreAndTheUserPosition() throws Exception {
        // The period is not in the number font's chart.
        save(100000, "Eve.");
        openHomeIcon(4);
        Image board = paint(menu);
        // 100000 is above every other score these tests save, so Eve. heads the lines and the
        // server ranks the post 1.
        int rows = leaderBoardLines().length;
        assertEquals(rows, LeaderBoardView.scoreCount);
        assertTrue(leaderBoardLines()[0].startsWith("Eve.     100000"));
        for (int row = 0; row < rows; row++) {
            // Rows are 20 pixels apart from y 80. Each drawn row is red at x 230, and the spot one
            // row past the last is white, so exactly rows rows are drawn.
            assertEquals(0xff0000, pixel(board, 230, 80 + 20 * row));
        }
        assertEquals(0xffffff, pixel(board, 230, 80 + 20 * rows));
        assertEquals("1", ScoreParser.userPosition);

        // Under 240 high the rows are written in the system font.
        Image small = Image.createImage(240, 200);
        // A view 240 by 200 with 50 as its third argument; any white pixel in the 12-pixel band
        // from y 50 shows that text was written there.
        new LeaderBoardView(240, 200, 50).drawLeaderBoard(small.getGraphics());
        int[] firstRow = new int[240 * 12];
        small.getRGB(firstRow, 0, 240, 0, 50, 240, 12);
        assertTrue(Arrays.stream(firstRow).anyMatch(p -> (p & 0xFFFFFF) == 0xffffff));
    }
}
