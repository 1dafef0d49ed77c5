package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Displays advertisements on screen. Includes a main entry point named
 * {@link #start} that retrieves the advertisement.
 */
public final class GameCanvas extends Canvas implements Runnable,
		CommandListener {

	/** The singleton instance. */
	private static GameCanvas instance = new GameCanvas();

	/** The width and height of the screen available to the application. */
	private static int screenWidth, screenHeight;

	/** The parent. */
	protected static MIDlet midlet;

	/** The engine. */
	private Engine engine;

	/** The notification object. */
	private static Object lock = new Object();

	/** The x-coordinate for the pointer. */
	private int pointerX;

	/** The y-coordinate for the pointer. */
	private int pointerY;

	/** The advertisement. */
	private Image background;

	/** A vector of results gathered during a "start" */
	protected Vector results;

	/** The width and height of the advertisement. */
	private int imageWidth, imageHeight;

	/** The x- and y-offsets of the advertisement on screen. */
	private int offsetX, offsetY;

	/** True if the object is waiting to be notified. */
	private static boolean waiting = false;

	/** True if the advertisements have been completely played out. */
	static boolean finished = false;

	/** True if the display is currently running. */
	static boolean running = false;

	/** The current state of the keyboard. */
	private int keyState;

	/**
	 * Creates the object.
	 */
	private GameCanvas() {

		// Retrieve the available width and height for the canvas.
		screenWidth = getWidth();
		// Dimensions are captured once, when the singleton is built; later size changes are not
		// picked up, and paint scales to these stored values rather than the live getWidth and
		// getHeight.
		screenHeight = getHeight();

	}

	/**
	 * Initiates retrieval of the advertisement and blocks until the
	 * waiting threads are notified.
	 *
	 * @param midlet The MIDlet associated with this object.
	 * @return A vector of results, or null on failure.
	 */

	public static Vector start(MIDlet midlet) {
		
		// Any exception thrown while starting the engine or waiting lands in the outer catch and
		// yields null, the same result as a failed engine state.
		try {

			// Remember the MIDlet.
			GameCanvas.midlet = midlet;

			// The results vector is replaced on every call, so a caller that kept the vector from
			// an earlier start keeps the old one.
			GameCanvas.getInstance().results = new Vector(2);
  		finished = false;
      
      // A new Engine is created on each start, replacing any previous one held by the singleton.
      GameCanvas.getInstance().engine = new Engine(midlet, screenWidth, screenHeight);
      waiting = true;
      GameCanvas.getInstance().engine.begin(false);

				synchronized (lock) {

						try {

							// Wait until notifyWaiters() is called.
							while (waiting) lock.wait();

						} catch (Exception e) {
							// An interrupted or failed wait falls through to the state check
							// instead of retrying.
							e.printStackTrace();
						}

				}

				// Only engine states 0 and 3 count as success; any other state makes start return
				// null.
				if (GameCanvas.getInstance().engine.getState() != 0) {
					
						if (GameCanvas.getInstance().engine.getState() != 3) {
	
							return null;

						}

				}

				return GameCanvas.getInstance().results;

		} catch (Exception e) {

			// If we have any problems, show nothing.

		}

		return null;

	}

	/**
	 * Initialises and retrieves the singleton object of this class.
	 */
	static GameCanvas getInstance() {

		// The static initialiser already creates the instance, so the lazy branch only runs if
		// instance has been cleared.
		if (instance != null) {

			return instance;

		} 

			instance = new GameCanvas();
			return instance;

	}

	/**
	 * Processes input commands.
	 * 
	 * @param c The command.
	 * @param d The displayable for which the command was intended.
	 */
	public final void commandAction (Command c, Displayable d) {

		// If the command is related to clicking the advertisement, 
		// retrieve the URL and close the display.
		if (c.getCommandType () == Command.OK) {

			this.launchUrl();
			return;

		} 
			// If the command is related to dismissing the advertisement,
			// close the display.
			if (c.getCommandType () == Command.EXIT) {

				dismiss();
				return;

			}


	}

	/**
	 * Retrieves the URL for the advertisement and opens it.
	 */
	private void launchUrl() {
		// Clearing running ends the timeline loop in run after its current pass.
		running = false;
		// Retrieve the URL and launch the platform's browser.
		String url = engine.getUrl();
		
		try {

			// If the platform requires the application to exit before
			// opening the link, destroy the application.
			if (midlet.platformRequest (url)) {
				
				// platformRequest returns true when the platform needs the MIDlet to exit before
				// the link can open.
				midlet.notifyDestroyed();

			}

			// Close the display.
			closeDisplay();

		} catch (ConnectionNotFoundException ex) {

			// If the URL cannot be handled, the display is left as it is, since closeDisplay is
			// skipped.
			ex.printStackTrace();

		}

	}

	/**
	 * Closes the display.
	 */
	private static void dismiss() {
  	running = false;
		
		// Passing null to setCurrent asks the platform to bring the MIDlet to the background.
		Display.getDisplay (midlet).
			setCurrent (null);

	}

	/**
	 * Tells all waiting threads to start running again.
	 */
	protected static void notifyWaiters() {

		synchronized (lock) {

			try {

				// notify wakes a single waiter; start is the only waiter shown.
				lock.notify();
				waiting = false;

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	}

	/**
	 * Processes pointer dragging.
	 * 
	 * @param x The x-coordinate of the pointer event.
	 * @param y The y-coordinate of the pointer event.
	 */
	public final void pointerDragged(int x, int y) {
		
		this.pointerX = x;
		this.pointerY = y;
		repaint();
		
	}
	
	/**
	 * Paints the advertisement on screen.
	 * 
	 * @param g The graphics context for the current display.
	 */
	public final void paint(Graphics g) {

		// The caller's clip is saved here and restored at the end, because the fill and the draw
		// below widen it to the whole canvas.
		int[] original = new int[] { g.getClipX(), g.getClipY(),
				g.getClipWidth(), g.getClipHeight() };

		g.setColor(0xf5f5f5);
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());

		if (getInstance().engine != null) {
			getInstance().background = getInstance().engine.getBackground();

			if (getInstance().background == null) {
				// No background image means nothing can be shown, so the display is closed from
				// inside paint.
				this.closeDisplay();
			} else {

				// Retrieve the advertisement's width and height.
				imageWidth = getInstance().background.getWidth();
				imageHeight = getInstance().background.getHeight();

				Image adjustedImage = getInstance().background;
				// Images no taller than 100 pixels are drawn at their own size; taller ones are
				// rescaled to fill the whole screen.
				if (imageHeight > 100) {
					// Stretch the image to the screen size if it is taller
					// than 100 pixels.

					int sw = adjustedImage.getWidth();
					int sh = adjustedImage.getHeight();

					// First pass: stretch the width to the screen width.
					Image widthStretched = Image.createImage(screenWidth, sh);
					Graphics graphics = widthStretched.getGraphics();

					// 16.16 fixed-point source step for each destination column, e.g. sw 120 and
					// screenWidth 240 gives 32768, i.e. 0.5.
					int cx = ((sw << 16) / screenWidth);

					// Half a step moves sampling to the pixel centre.
					int halfcx = cx / 2;

					int i = 0, j = 0;

					for (int x = 0; x < screenWidth; ++x) {
						graphics.setClip(x, 0, 1, sh);
						// For each column, the clip allows one pixel and the image is shifted so
						// source column i lands on destination column x.
						int posX = halfcx + cx * x;
						i = posX >> 16;
						graphics.drawImage(adjustedImage, x - i, 0, Graphics.TOP | Graphics.LEFT);
					}

					// Second pass: stretch the height to the screen height.
					Image stretched = Image.createImage(screenWidth, screenHeight);
					graphics = stretched.getGraphics();

					// Same fixed-point step as for the width, but applied to rows, sampling from
					// the width-stretched image.
					int cy = ((sh << 16) / screenHeight);

					int halfcy = cy / 2;

					for (int y = 0; y < screenHeight; ++y) {
						graphics.setClip(0, y, screenWidth, 1);
						j = halfcy + cy * y;
						graphics.drawImage(widthStretched, 0, y - (j >> 16), Graphics.TOP | Graphics.LEFT);
					}

					adjustedImage = stretched;

					// If we've already stretched the image, use the stretched
					// width and height values as the image's dimensions.
					
					this.imageWidth = adjustedImage.getWidth();
					// After stretching, the image matches the screen, so both offsets below come
					// out as 0.
					this.imageHeight = adjustedImage.getHeight();
				}

				// The start position of the advertisement is the center
				// of the screen minus half its dimensions.
				offsetX = (screenWidth - this.imageWidth) / 2;
				// Used only for hit testing in pointerPressed; the drawing itself is centred
				// through anchors.
				offsetY = (screenHeight - this.imageHeight) / 2;

				// Draw the advertisement image centred on the screen.
				g.drawImage(adjustedImage, getWidth() >> 1, getHeight() >> 1,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		g.setClip(original[0], original[1], original[2], original[3]);

	}

	/** {@inheritDoc} */
	protected final void pointerPressed(int x, int y) {

		this.pointerX = x;
		this.pointerY = y;

		// If the pointer's location falls inside the advertisement's region, 
		// launch the associated URL.
		if (this.pointerX >= offsetX && this.pointerX <= offsetX + imageWidth) {
			// Both bounds are inclusive, so a tap one pixel past the right or bottom edge still
			// counts as a hit.
			if (this.pointerY >= offsetY && this.pointerY <= offsetY
					+ imageHeight) {
				this.launchUrl();
			}
		}

		repaint();

	}

	/** {@inheritDoc} */
	protected final void pointerReleased(int x, int y) {

		this.pointerX = x;
		this.pointerY = y;

		repaint();

	}

	/** {@inheritDoc} */
	protected final void keyReleased(int key) {

	}

	/** {@inheritDoc} */
	protected final void keyPressed(int key) {

		switch (getGameAction(key)) {

		case RIGHT: {

			// keyState records the last direction pressed; only 1, set by RIGHT, makes FIRE open
			// the link.
			this.keyState = 1;
			break;

		}

		case FIRE: {

			// After a right press, fire opens the advertisement;
			// otherwise it dismisses it.
			if (this.keyState == 1) {

				this.launchUrl();
				break;

			}

			this.dismiss();
			break;

		}

		case LEFT: {

			this.keyState = 2;
			break;

		}

		}

		repaint();

	}

	/**
	 * Closes the display.
	 */
	private static void closeDisplay() {

		Display.getDisplay (midlet).setCurrent (null);

	}

	public final void run() {
		// When finished is false this loop repaints every 50 ms and never exits.
		if (!finished) {
			while (true) {
				try {
					repaint();
					synchronized (this) { 
						wait(50); 
					} 
				} catch (Exception x) {
					x.printStackTrace();
				}
				
			}
		} else {
			if (engine != null) {
				if (getInstance().engine.getBackground() != null)	{
					// Replays the whole timeline repeatedly until running is cleared; each step is
					// painted synchronously before its delay.
					while (running) {
						int size = engine.timeline.size();
						for (int x = 0; x < size; ++x) {
							engine.play(engine.timeline.getStep(x));
							int delay = engine.timeline.getDelay(x);
							
							repaint();
							serviceRepaints();
							
							try {
								Thread.sleep(delay);
							} catch (Exception x2) {
							}
							
						}
					}	
				}
			}
		}
	} 

}
