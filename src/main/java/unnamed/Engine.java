package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Helpers for text, images and numbers, and the engine that fetches the advertisement that
 * GameCanvas shows.
 */
public final class Engine {

    private static final Random random = new Random();

    /** Each step of the advertisement is shown this many milliseconds. */
    private static final int STEP_DELAY = 1000;

    private final MIDlet midlet;
    /** 0 once an advertisement is showing, 1 when there is none. */
    private int state = 1;
    private String url;
    private Image background;
    Timeline timeline = new Timeline();

    /**
     * Width and height are not kept.
     */
    public Engine(MIDlet midlet, int width, int height) {
        this.midlet = midlet;
    }

    /**
     * Splits text into lines no wider than width; '#' always breaks a line.
     */
    public static String[] wrapText(String text, Font font, int width) {
        // start is where the current line begins, and space is the last space seen in it. A space
        // at a line's start is skipped. Example: with "ab cd" and room for four characters, "d"
        // overflows, so "ab" is one line and "cd" the next.
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '#') {
                // Splits even when the line is empty, so "##" gives a blank line.
                lines.addElement(text.substring(start, i).trim());
                start = i + 1;
            } else if (c == ' ') {
                if (i == start) {
                    start++;
                } else {
                    space = i;
                }
            } else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
                // Breaks at the last space of the line, or inside a word that has none.
                int end = space > start ? space : i;
                // The test i > start gives every line at least one character, so one over-wide
                // character cannot stall the loop.
                lines.addElement(text.substring(start, end).trim());
                start = space > start ? space + 1 : i;
                // Steps back one so that the loop's i++ lands on the new start.
                i = start - 1;
            }
        }
        // The rest always becomes the last line, which is empty when text ends in '#'.
        lines.addElement(text.substring(start).trim());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Scales the image to width x height by nearest neighbour, keeping its transparency.
     */
    public static Image resizeImage(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Integer scaling picks the source pixel. Shrinking 10 to 5 wide takes source
                // columns 0, 2, 4, 6 and 8.
                scaled[y * width + x] = source[y * sourceHeight / height * sourceWidth
                        + x * sourceWidth / width];
            }
        }
        // true keeps the alpha that getRGB read.
        return Image.createRGBImage(scaled, width, height, true);
    }

    public static int percentOf(int value, int percent) {
        // Rounds toward zero: percentOf(240, 14) is 33.
        return value * percent / 100;
    }

    /** A random int from min up to but not including max. */
    public static int randomInRange(int min, int max) {
        // max must be above min, or nextInt throws. randomInRange(3, 5) gives 3 or 4.
        return min + random.nextInt(max - min);
    }

    /**
     * Off the calling thread: lets the ads setting decide, then asks the network for an
     * advertisement, shows it and notifies GameCanvas's waiters. The advertisement is a link, a
     * newline and the image's bytes. The engine always asks afresh, so force changes nothing.
     */
    public void begin(boolean force) {
        new Thread() {
            public void run() {
                try {
                    AdsClient client = new AdsClient();
                    new AdsTask(client, AdsClient.getAppId(client)).run();
                    byte[] ad = null;
                    if (AdsClient.isActive(client)) {
                        ad = AdsClient.request(client, AdsClient.adUrl(client), null);
                    }
                    if (ad != null) {
                        int link = 0;
                        // The link runs up to the first newline. With no newline the index runs
                        // off the array, and the catch below leaves state at 1.
                        while (ad[link] != '\n') {
                            link++;
                        }
                        url = new String(ad, 0, link);
                        // link + 1 skips the newline. With a 20-byte link, the image starts at
                        // byte 21 and takes the remaining bytes.
                        background = Image.createImage(ad, link + 1, ad.length - link - 1);
                        timeline.add(background);
                        // Set after url and background are filled.
                        state = 0;
                        Display.getDisplay(midlet).setCurrent(GameCanvas.getInstance());
                        new Thread(GameCanvas.getInstance()).start();
                    }
                } catch (Exception e) {
                    // An advertisement that cannot be read leaves the state at 1.
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so waiters wake even when no advertisement came.
                    GameCanvas.notifyWaiters();
                }
            }
        }.start();
    }

    /** Shows the given step of the timeline. */
    void play(Image step) {
        background = step;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public Image getBackground() {
        return background;
    }

    /** The advertisement's steps, each shown for STEP_DELAY. */
    static final class Timeline {
        private final Vector steps = new Vector();

        void add(Image step) {
            steps.addElement(step);
        }

        int size() {
            return steps.size();
        }

        Image getStep(int i) {
            return (Image) steps.elementAt(i);
        }

        int getDelay(int i) {
            // Every step gets the same delay; i is not used.
            return STEP_DELAY;
        }
    }
}
