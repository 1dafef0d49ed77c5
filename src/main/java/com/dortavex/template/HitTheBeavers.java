/*
 * Starts the game and switches between its screens. The first startApp stores the MIDlet and its
 * Display in static fields and sets Config.isTouch from whether the menu canvas takes pointer
 * events. It then starts two threads, one loading the leaderboard and one running
 * GameCanvas.start, and shows the menu. callGameCanvas and callMainCanvas swap the Display between
 * the car game and the menu. midpStop ends the MIDlet, and iOpenUrl passes a link to the device.
 */
package com.dortavex.template;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CarGameCanvas;
import unnamed.GameCanvas;

/**
 * The MIDlet: shows the main menu and, from it, the car game.
 */
public class HitTheBeavers extends MIDlet {

    public static HitTheBeavers midlet;
    public static Display display;
    /**
     * The canvas that owns events: 1 while the menu does, 2 while the game does.
     */
    public static int manageCallBack;
    public static boolean isRFWP;
    public MainMenuCanvas mainCanvas;
    public ScoreParser leaderBoard;

    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.startsWith("NokiaAsha501");
    }

    protected void startApp() {
        // startApp runs again each time the MIDlet resumes, so this check keeps the canvas and
        // threads from being made twice, while the menu is still shown every time.
        if (mainCanvas == null) {
            midlet = this;
            display = Display.getDisplay(this);
            mainCanvas = new MainMenuCanvas(this);
            Config.isTouch = mainCanvas.hasPointerEvents();
            new Thread(new ScoreLoadTask(mainCanvas)).start();
            new Thread() {
                public void run() {
                    GameCanvas.start(midlet);
                }
            }.start();
        }
        callMainCanvas();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void callGameCanvas() {
        // The new canvas is not kept here; the next line shows whatever CarGameCanvas.instance
        // holds, so later calls reuse that canvas.
        if (CarGameCanvas.instance == null) {
            new CarGameCanvas();
        }
        display.setCurrent(CarGameCanvas.instance);
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public void midpStop() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void iOpenUrl(String url) {
        try {
            platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            // If no handler exists for the link, the trace is printed and the caller gets no sign
            // of it.
            e.printStackTrace();
        }
    }
}
