package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for MicroEmulator's own Sprite (a host part, not packed into the MIDlet suite), ahead
 * of it on the host's classpath: MicroEmulator's pixel-level collidesWith looks for frame f at
 * column f % rows, row f / rows, outside a one-row strip's image for every frame past the first.
 * Only the members that the game calls are here. Frame f of a grid of c columns is at column
 * f % c, row f / c; no reference pixel is defined, so it is the top-left corner.
 */
public class Sprite extends Layer {

    private final Image image;
    private final int columns;
    private int frame;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(0, 0, frameWidth, frameHeight, true);
        this.image = image;
        // No check that the image size is a whole multiple of the frame size, unlike MIDP's
        // Sprite, which throws IllegalArgumentException.
        columns = image.getWidth() / frameWidth;
    }

    public void setFrame(int frame) {
        if (frame < 0 || frame >= columns * (image.getHeight() / getHeight())) {
            throw new IndexOutOfBoundsException();
        }
        this.frame = frame;
    }

    public void setRefPixelPosition(int x, int y) {
        setPosition(x, y);
    }

    public final void paint(Graphics g) {
        if (isVisible()) {
            g.drawRegion(image, frame % columns * getWidth(), frame / columns * getHeight(),
                    getWidth(), getHeight(), 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Whether the two frames overlap; with pixelLevel, whether they overlap where neither pixel
     * is fully transparent.
     */
    public final boolean collidesWith(Sprite other, boolean pixelLevel) {
        if (!isVisible() || !other.isVisible()) {
            return false;
        }
        int left = Math.max(getX(), other.getX());
        int top = Math.max(getY(), other.getY());
        int width = Math.min(getX() + getWidth(), other.getX() + other.getWidth()) - left;
        int height = Math.min(getY() + getHeight(), other.getY() + other.getHeight()) - top;
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (!pixelLevel) {
            return true;
        }
        int[] mine = pixels(left, top, width, height);
        int[] theirs = other.pixels(left, top, width, height);
        for (int i = 0; i < mine.length; i++) {
            if (mine[i] >>> 24 != 0 && theirs[i] >>> 24 != 0) {
                return true;
            }
        }
        return false;
    }

    /** The frame's pixels under the given screen area, which lies within the frame. */
    private int[] pixels(int left, int top, int width, int height) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, frame % columns * getWidth() + left - getX(),
                frame / columns * getHeight() + top - getY(), width, height);
        return rgb;
    }
}
