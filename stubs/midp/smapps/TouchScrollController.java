package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad bar SDK's bar (outside code that no registry serves; ad services are not
 * rebuilt). It keeps two empty banner strips, a tenth of the screen height each, at the top and
 * the bottom of the screen, painted in the colour setColor gives. It shows no ads, transitions or
 * overlays, so drawScroll and drawOverlay report at once that none is showing; navigation, keys,
 * pointer events and modes are taken and ignored.
 */
public final class TouchScrollController {

    public static final int scrollDoneEvent = 1;
    public static final int RESULT_ID = 2;

    private final int width;
    private final int height;
    private int color;

    private TouchScrollController(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TouchScrollController create(MIDlet midlet, int width, int height,
            GameHost host, Canvas canvas, boolean rfwp) {
        return new TouchScrollController(width, height);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void paint(Graphics g, int x, int y) {
        draw(g, x, y);
    }

    public void draw(Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, width, getTopOffset());
        g.fillRect(x, y + height - getBottomOffset(), width, getBottomOffset());
    }

    public int getTopOffset() {
        return height / 10;
    }

    public int getBottomOffset() {
        return height / 10;
    }

    public boolean drawScroll(Graphics g) {
        return false;
    }

    public boolean drawOverlay(Graphics g) {
        return false;
    }

    public void setRedraw(boolean redraw) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setVisible(boolean visible) {
    }

    public void setMode(int mode) {
    }

    public void navigate(boolean up, boolean down) {
    }

    public void setDirection(boolean up, boolean down) {
    }

    public void keyPressed(int key) {
    }

    public void keyEvent(int key) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerEvent(int x, int y) {
    }
}
