/*
 * Tests single rules of CarGameCanvas on a fresh canvas per test whose frameTimer is cancelled, so
 * nothing moves unless the test calls paint or update. Play state 7 is set before each test.
 * Objects are placed with onTheCar so that the next paint's move lands them on the car; fuel,
 * score, state and the spawned fields are then read back. The last test calls static Engine
 * helpers without any canvas.
 */
package unnamed;

import static com.dortavex.template.Emulator.boot;
import static com.dortavex.template.Emulator.freePort;
import static com.dortavex.template.Emulator.get;
import static com.dortavex.template.Emulator.paint;
import static com.dortavex.template.Emulator.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dortavex.template.HitTheBeavers;

/**
 * The rules that play rests on, on a canvas that is not shown and whose timer is stopped, so that
 * each paint and update is the test's own.
 */
public class GameRulesTest {

    /**
     * Booted once; the overlay test compares its mainCanvas with the current screen.
     */
    private static HitTheBeavers midlet;
    private CarGameCanvas game;
    private PlayerCar car;

    @BeforeClass
    public static void start() throws Exception {
        midlet = boot(freePort());
    }

    @Before
    public void play() throws Exception {
        // Cancelling frameTimer straight after construction leaves every tick to the test. state
        // is static, so it is set on the class, and without this reset one test's state would
        // carry into the next.
        game = new CarGameCanvas();
        ((Timer) get(game, "frameTimer")).cancel();
        set(CarGameCanvas.class, "state", 7);
        car = (PlayerCar) get(game, "car");
    }

    private int fuel() throws Exception {
        return (Integer) get(game, "fuel");
    }

    /** Puts the object's sprite where the car's will be once the next paint has moved it. */
    private void onTheCar(Object thing) throws Exception {
        set(thing, "x", car.x);
        set(thing, "y", car.y - CarGameCanvas.speed);
    }

    @Test
    public void collisionsCostFuelAndPickupsGiveItUpTo144() throws Exception {
        // Hitting an enemy leaves fuel at 145 and moves the enemy to 30 above the car.
        Car enemy = new Car(0, 0, 0);
        onTheCar(enemy);
        set(game, "enemy", enemy);
        paint(game);
        assertEquals(145, fuel());
        assertEquals(car.y - 30, enemy.y);

        // Cylinders reach the car past their first frame, as in play.
        Cylinder rock = new Cylinder(0, 0);
        onTheCar(rock);
        set(rock, "frame", 2);
        set(game, "rock", rock);
        set(game, "enemy", null);
        // The rock takes fuel from 145 to 140 and is replaced by a blast.
        paint(game);
        assertEquals(140, fuel());
        assertNull(get(game, "rock"));
        assertNotNull(get(game, "blast"));

        // A can adds 5 up to a cap of 144. From 139 it gives exactly 144. From 140 the 5 would
        // pass the cap, so fuel stays 140, yet the can is removed either way.
        for (int start : new int[] {139, 140}) {
            set(game, "fuel", start);
            Cylinder can = new Cylinder(0, 0);
            onTheCar(can);
            set(can, "frame", 2);
            set(game, "fuelCan", can);
            paint(game);
            assertNull(get(game, "fuelCan"));
            assertEquals(start == 139 ? 144 : 140, fuel());
        }
    }

    @Test
    public void anEnemyLeavingTheScreenGives20Points() throws Exception {
        // An enemy placed at screenHeight is taken off in one paint, and the score gains 20.
        Car enemy = new Car(0, CarGameCanvas.screenHeight, 0);
        set(game, "enemy", enemy);
        int score = game.score;
        paint(game);
        assertNull(get(game, "enemy"));
        assertEquals(score + 20, game.score);
    }

    @Test
    public void updateSpawnsObstaclesFuelEvery200TicksAndSpeedsUpEvery600() throws Exception {
        // speed is static, so its value carries across tests. With obstacleTicks at 198 and
        // speedTicks at 598, the first update spawns the enemy and rock but no can, with speed at
        // 2. The second update adds the can, raises speed to 3 and resets speedTicks to 0.
        CarGameCanvas.readyToRender = true;
        set(game, "obstacleTicks", 198);
        set(game, "speedTicks", 598);
        game.update();
        assertNotNull(get(game, "enemy"));
        assertNotNull(get(game, "rock"));
        assertNull(get(game, "fuelCan"));
        assertEquals(2, CarGameCanvas.speed);
        game.update();
        assertNotNull(get(game, "fuelCan"));
        assertEquals(3, CarGameCanvas.speed);
        assertEquals(0, get(game, "speedTicks"));
    }

    @Test
    public void theOverlayEndsInPlayTheMenuOrGameOver() throws Exception {
        set(game, "fuel", 60);
        // Key -7 sets state 3. With fuel 60, the next paint ends in 7 with fuel kept and the menu
        // current.
        game.keyPressed(-7);
        assertEquals(3, get(CarGameCanvas.class, "state"));
        paint(game);
        assertEquals(7, get(CarGameCanvas.class, "state"));
        assertEquals(60, fuel());
        assertSame(midlet.mainCanvas, HitTheBeavers.display.getCurrent());

        set(game, "fuel", 0);
        paint(game);
        assertEquals(3, get(CarGameCanvas.class, "state"));
        paint(game);
        assertEquals(4, get(CarGameCanvas.class, "state"));
        assertEquals(150, fuel());

        set(CarGameCanvas.class, "state", 7);
        set(game, "fuel", 0);
        paint(game);
        set(game, "restartRequested", true);
        paint(game);
        assertEquals(7, get(CarGameCanvas.class, "state"));
        assertEquals(150, fuel());
    }

    @Test
    public void engineHelpersWrapScaleAndDrawInRange() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // '#' breaks a line, so "One two" and "three" come first. The long run is cut so no line
        // is wider than 60 pixels, and the joined lines with spaces removed give back every letter
        // in order.
        String[] lines = Engine.wrapText("One two#three fourfivesixseveneightnine ten", font, 60);
        assertEquals("One two", lines[0]);
        assertEquals("three", lines[1]);
        for (String line : lines) {
            assertTrue(line, font.stringWidth(line) <= 60);
        }
        assertEquals("Onetwothreefourfivesixseveneightnineten", String.join("", lines).replace(" ", ""));

        // A 2 by 1 image, transparent then opaque 0xFF123456, is scaled to 4 by 2. Pixel 0 keeps
        // alpha 0, and pixel 7, the bottom-right one, keeps the opaque colour.
        Image image = Image.createRGBImage(new int[] {0x00000000, 0xFF123456}, 2, 1, true);
        int[] scaled = new int[4 * 2];
        Engine.resizeImage(image, 4, 2).getRGB(scaled, 0, 4, 0, 0, 4, 2);
        assertEquals(0, scaled[0] >>> 24);
        assertEquals(0xFF123456, scaled[7]);

        // 400 draws from randomInRange(0, 4) must hit each of 0 to 3. A draw of 4 would throw on
        // this array, so the upper bound is never returned.
        boolean[] models = new boolean[4];
        for (int i = 0; i < 400; i++) {
            models[Engine.randomInRange(0, 4)] = true;
        }
        assertTrue(models[0] && models[1] && models[2] && models[3]);
    }
}
