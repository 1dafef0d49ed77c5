package unnamed;

import java.util.TimerTask;

/**
 * The game's frame tick: updates the canvas and repaints it.
 */
final class FrameTask extends TimerTask {

    private final CarGameCanvas canvas;

    FrameTask(CarGameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Updates before repainting, so each frame paints the new state.
     */
    public final void run() {
        canvas.update();
        canvas.repaint();
    }
}
