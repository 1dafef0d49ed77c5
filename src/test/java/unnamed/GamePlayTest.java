/*
 * Drives the running game through input and painting, on one MIDlet whose menu has opened
 * CarGameCanvas. All tests share that canvas, and its timer keeps running between them. Each test
 * therefore first sets the static state (and fuel where it matters) through set, then waits with
 * await for the changes the timer makes. Fields such as state, fuel, car and steering are read by
 * name, and paint renders the canvas so single pixels can be compared.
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

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.template.HitTheBeavers;
import com.dortavex.template.Settings;

/**
 * The game as a user plays it: the canvas that the start icon opens, its timer running and the
 * device painting it.
 */
public class GamePlayTest {

    /**
     * Both fields are set once in start and shared by every test.
     */
    private static HitTheBeavers midlet;
    private static CarGameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        midlet = boot(freePort());
        // Key code -5 on the menu opens the game; the wait ends once CarGameCanvas.instance is the
        // current screen.
        midlet.mainCanvas.keyPressed(-5);
        await(() -> HitTheBeavers.display.getCurrent() == CarGameCanvas.instance);
        game = CarGameCanvas.instance;
    }

    private static int state() throws Exception {
        // state is static, so get is handed the class rather than the instance.
        return (Integer) get(CarGameCanvas.class, "state");
    }

    @Test
    public void introStartsPlayOnFireOrATap() throws Exception {
        set(CarGameCanvas.class, "state", 0);
        assertEquals(0x808080, pixel(paint(game), 5, 5));
        // In state 0, key -3 leaves the state at 0, key -5 moves it to 7, and a tap at 120,160
        // also moves it from 0 to 7.
        game.keyPressed(-3);
        assertEquals(0, state());
        game.keyPressed(-5);
        assertEquals(7, state());

        set(CarGameCanvas.class, "state", 0);
        game.pointerPressed(120, 160);
        assertEquals(7, state());
    }

    @Test
    public void playSpawnsSteersAndShowsScoreAndFuel() throws Exception {
        set(CarGameCanvas.class, "state", 7);
        // The timer must have spawned both an enemy and a rock before steering starts.
        await(() -> get(game, "enemy") != null && get(game, "rock") != null);
        PlayerCar car = (PlayerCar) get(game, "car");
        Steering wheel = (Steering) get(game, "steering");
        // x 100 is a known starting point; while key -3 is held, x drops below it and the wheel's
        // state falls below 3.
        car.x = 100;
        game.keyPressed(-3);
        await(() -> car.x < 100 && wheel.state < 3);
        game.keyReleased(-3);
        // After the release, x holds still for 200 ms and the wheel is back at 3.
        int stopped = car.x;
        Thread.sleep(200);
        assertEquals(stopped, car.x);
        assertEquals(3, wheel.state);

        // A press at x 200 moves the car the other way: x passes the stopped value and the wheel
        // goes above 3.
        game.pointerPressed(200, 150);
        await(() -> car.x > stopped && wheel.state > 3);
        game.pointerReleased(200, 150);

        Image play = paint(game);
        assertEquals(0xffffff, pixel(play, 1, 33));
        assertEquals(0xffffff, pixel(play, 60, 33));
        assertEquals(0xff00ff, pixel(play, 235, 60));
    }

    @Test
    public void emptyTankLeadsToGameOverAndKeepsTheScore() throws Exception {
        set(CarGameCanvas.class, "state", 7);
        set(game, "fuel", 0);
        // With fuel 0 the timer moves state to 4, and by then Settings holds the score under
        // highscore.
        await(() -> state() == 4);
        assertEquals(String.valueOf(game.score), Settings.getParam("highscore"));
        assertEquals(0xffffff, pixel(paint(game), 120, 120));
    }

    @Test
    public void backReturnsToTheMenuAndStartResumes() throws Exception {
        set(CarGameCanvas.class, "state", 7);
        set(game, "fuel", 120);
        // Key -7 brings back the menu while state stays 7. Key -5 on the menu then returns the
        // same instance with state 7 and fuel 120 untouched, so leaving does not reset play.
        game.keyPressed(-7);
        await(() -> HitTheBeavers.display.getCurrent() == midlet.mainCanvas && state() == 7);

        midlet.mainCanvas.keyPressed(-5);
        await(() -> HitTheBeavers.display.getCurrent() == game);
        assertSame(game, CarGameCanvas.instance);
        assertEquals(7, state());
        assertEquals(120, get(game, "fuel"));
    }
}
