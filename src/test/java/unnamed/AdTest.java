/*
 * Checks the launch advertisement on one booted MIDlet. With no answer registered for the ad
 * addresses, start returns null and the menu stays current. Once the test hands AdsClient a
 * setting and an ad body, start returns a result, the canvas paints the image over the screen, and
 * either a tap or RIGHT then FIRE opens the ad's link. NAME_ASCENDING runs the no-ad test first,
 * which matters because AdsClient keeps its answers in a static table that outlives each test.
 */
package unnamed;

import static com.dortavex.template.Emulator.await;
import static com.dortavex.template.Emulator.boot;
import static com.dortavex.template.Emulator.freePort;
import static com.dortavex.template.Emulator.get;
import static com.dortavex.template.Emulator.openedLinks;
import static com.dortavex.template.Emulator.paint;
import static com.dortavex.template.Emulator.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dortavex.template.HitTheBeavers;

/**
 * The launch advertisement: none at launch, as the ad network stand-in has no answer, then one
 * that a test hands to the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest {

    /**
     * The ad body begins with this link, and openedLinks must contain it after a tap or after
     * RIGHT then FIRE.
     */
    private static final String LINK = "http://ads.example/offer";
    private static HitTheBeavers midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = boot(freePort());
    }

    /**
     * Scans the stack trace of every live thread for a GameCanvas.start frame, so it finds start
     * on any thread that is running it.
     */
    private static boolean startIsRunning() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(GameCanvas.class.getName())
                        && frame.getMethodName().equals("start")));
    }

    @Test(timeout = 10000)
    public void launchFindsNoAdAndLeavesNoThreadWaiting() throws Exception {
        // Waits until no thread is inside start, so the checks below see a finished start rather
        // than one still under way.
        await(() -> !startIsRunning());
        assertEquals(1, ((Engine) get(GameCanvas.getInstance(), "engine")).getState());
        assertSame(midlet.mainCanvas, HitTheBeavers.display.getCurrent());
        // With no answers registered, a further call returns null; the 10 second timeout fails the
        // test if start blocks instead.
        assertNull(GameCanvas.start(midlet));
    }

    @Test(timeout = 10000)
    public void shownAdIsStretchedAndOpensItsLinkOnATapOrRightThenFire() throws Exception {
        // A 60 by 120 image of all-zero pixels, so every pixel is black; black at both screen
        // corners later shows the image covers the whole screen.
        BufferedImage picture = new BufferedImage(60, 120, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 60, 120, new int[60 * 120], 0, 0);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write((LINK + "\n").getBytes("UTF-8"));
        ImageIO.write(picture, "png", ad);
        // Both answers are registered before start, since request looks them up only when it is
        // called.
        AdsClient.answer("ads://setting", "ON".getBytes("UTF-8"));
        AdsClient.answer("ads://ad", ad.toByteArray());

        assertNotNull(GameCanvas.start(midlet));
        GameCanvas canvas = GameCanvas.getInstance();
        await(() -> HitTheBeavers.display.getCurrent() == canvas);
        int width = (Integer) get(GameCanvas.class, "screenWidth");
        int height = (Integer) get(GameCanvas.class, "screenHeight");
        Image shown = paint(canvas);
        // Corners 0,0 and width-1,height-1 must both be black.
        assertEquals(0, pixel(shown, 0, 0));
        assertEquals(0, pixel(shown, width - 1, height - 1));

        // FIRE alone does not open the link; the 300 ms sleep gives any handler time to act before
        // the negative check.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        Thread.sleep(300);
        assertFalse(openedLinks.contains(LINK));
        canvas.pointerPressed(width / 2, height / 2);
        await(() -> openedLinks.contains(LINK));
        // Cleared so the last wait needs a fresh open from RIGHT then FIRE and not the one left by
        // the tap.
        openedLinks.clear();
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        await(() -> openedLinks.contains(LINK));
    }
}
