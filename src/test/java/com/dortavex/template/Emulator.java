package com.dortavex.template;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Boots the MIDlet in MicroEmulator's headless mode on its 240 x 320 device, in this JVM, and
 * helps the tests drive it.
 */
public final class Emulator {

    /**
     * The prefix of MicroEmulator's message for platformRequest; the URL follows it.
     */
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";

    /** The links that the MIDlet asked the device to open, through platformRequest. */
    public static final List<String> openedLinks = new CopyOnWriteArrayList<>();

    static {
        // Registered once when the class loads, so links from every boot go into the same list.
        // CopyOnWriteArrayList lets the listener add while tests read and clear.
        Message.addListener((level, title, text, error) -> {
            if (text.startsWith(REQUEST)) {
                openedLinks.add(text.substring(REQUEST.length()));
            }
        });
    }

    /** Starts the MIDlet, once more after it has ended too; its score server is on the port. */
    public static HitTheBeavers boot(int scoreServerPort) throws Exception {
        File jad = File.createTempFile("car-game", ".jad");
        jad.deleteOnExit();
        // The JAD carries only the score URL that ScoreFetcher.serverUrl reads.
        Files.writeString(jad.toPath(), "Score-Server-URL: http://localhost:" + scoreServerPort + "/scores\n");
        // Cleared first so the wait below sees this boot's MIDlet, not one left by an earlier
        // boot.
        HitTheBeavers.midlet = null;
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
            "--propertiesjad", jad.getPath(), HitTheBeavers.class.getName()});
        // Done once startApp has shown the menu.
        await(() -> HitTheBeavers.midlet != null
                && HitTheBeavers.display.getCurrent() == HitTheBeavers.midlet.mainCanvas);
        return HitTheBeavers.midlet;
    }

    public static int freePort() throws Exception {
        // Port 0 asks the OS for a free port. It is released on return, so it is free but not
        // reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void await(Condition condition) throws Exception {
        // 500 tries 20 ms apart, about 10 seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Paints the canvas into a screen-sized image, as the device does, on its event thread so
     * that no paint of the shown canvas runs in between, and gives the image.
     */
    public static Image paint(Canvas canvas) throws Exception {
        Image image = Image.createImage(240, 320);
        // getDeclaredMethod finds only a paint declared on the canvas's own class, not an
        // inherited one.
        Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        CompletableFuture<Object> done = new CompletableFuture<>();
        // Queued behind pending events, so it does not interleave with the device's own paints.
        HitTheBeavers.display.callSerially(() -> {
            try {
                done.complete(paint.invoke(canvas, image.getGraphics()));
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
        });
        try {
            // Blocks until the event thread has painted, so the image is complete on return.
            done.get();
        } catch (ExecutionException e) {
            // Rethrows what the event-thread task failed with.
            throw (Exception) e.getCause();
        }
        return image;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops alpha, so tests compare plain 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    public static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        // A Class gives its static fields; any other owner gives its own class's fields, not
        // inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
