/*
 * Runs the game's menu on one full-screen canvas, where screenState decides what paint draws and
 * how keys and taps act. On the home screen, left and right cycle mainMenuIndex over four icons,
 * and fire starts the game, opens the list menu or leaderboard, or quits. Firing a list row stores
 * pendingAction and enters the scroll transition. Paint animates that transition through the
 * soft-key bar; when drawScroll returns false it calls handleEvent, which turns pendingAction into
 * the about, help, privacy or score screen. Taps feed the same handling, and key -7 or the BACK
 * command returns home or, from home, stops the midlet.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.GameHost;
import smapps.TouchScrollController;
import unnamed.CarGameCanvas;
import unnamed.Engine;
import unnamed.GameInfo;

/**
 * Menu screen driven by screenState: -1 home icons, 0 list menu, 1 drawAboutText, 2 drawHelpText,
 * 3 drawPrivacyText, 4 score table, 5 scroll transition, 6 leaderboard.
 */
public final class MainMenuCanvas extends Canvas implements CommandListener, GameHost {

    /**
     * Set to true on each pointer press; nothing in this class clears it.
     */
    public static boolean pointerHeld;
    /**
     * Label images for the list rows in menuIndex order; fire maps row 0 to the about text, 1 to
     * the score table, 2 to help and 3 to the privacy screen.
     */
    private String[] menuImagePaths = {
        "/res/menu/Disclamer.png", "/res/menu/score.png", "/res/menu/help.png", "/res/menu/About.png"
    };
    private Image[] menuImages;
    /**
     * Horizontal center used by the list hit-test; only drawMainMenu sets it, so it stays 0 until
     * the list has been painted once.
     */
    private int centerX;
    /**
     * Top of the first list button, computed once in the constructor and shared by drawMainMenu
     * and pointerPressed.
     */
    private int menuStartY;
    private int screenHeight;
    private int screenWidth;
    private Image startImage;
    private Image crossImage;
    private Image settingImage;
    private Image selectedSmallImage;
    private Image unselectedSmallImage;
    private Image boardImage;
    private Image splashImage;
    private Image unselectButtonImage;
    private Image selectButtonImage;
    private Image backImage;
    private Image privacyImage;
    private Image privacySelImage;
    private Font smallFont;
    private Font defaultFont;
    /**
     * Highlighted list row, 0..menuItemCount; the value menuItemCount is one past the last row,
     * matches no button, and is where the soft-key bar is told to take navigation.
     */
    private int menuIndex;
    private int screenState;
    private HitTheBeavers gameMidlet;
    private int menuItemCount;
    private String[] aboutLines;
    private String[] helpLines;
    private int aboutStartY;
    private int helpStartY;
    private int lineSpacing;
    /**
     * Bar whose top and bottom offsets place the home icons and tap areas; it also draws the
     * scroll transition and receives every key and most taps.
     */
    private TouchScrollController softKeyBar;
    private int buttonHeightPercent;
    private int itemGap;
    /**
     * Focus on the privacy screen, kept in 0..2 by the up and down keys; only 1 highlights the
     * policy button and lets fire open the address, and reaching 0 or 2 hands navigation to the
     * bar.
     */
    private int privacyIndex;
    /**
     * Selected home icon, cycling 1..4: 1 start at bottom right, 2 list menu at bottom left, 3
     * exit at top right, 4 leaderboard in the center.
     */
    private int mainMenuIndex;
    /**
     * Screen chosen by a list row, read by handleEvent after the transition: 1 about, 2 help, 3
     * privacy, 4 scores; 0 means none.
     */
    private int pendingAction;
    /**
     * Five rows shown by drawScoreTable; resetScores fills them with "***" and 0.
     */
    public String scoreNames[] = new String[5];
    public String[] scoreCountries = new String[5];
    public long scores[] = new long[5];
    private ScoreLoader scoreLoader;
    /**
     * Created only when isNokiaAsha501() is true; elsewhere it stays null, so commandAction never
     * matches.
     */
    private Command backCommand;
    private Image mainSplashImage;
    LeaderBoardView leaderBoardView;
    Image scoreHeadImage;

    public MainMenuCanvas(HitTheBeavers gameMidlet) {
        smallFont = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN, Font.SIZE_SMALL);
        defaultFont = Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Starts on the home screen.
        screenState = -1;
        menuItemCount = 4;
        // Integer division: 100 / (2 * 4) = 12, so each list button is 12% of the screen height.
        buttonHeightPercent = (100 / (2 * menuItemCount));
        mainMenuIndex = 1;
        this.gameMidlet = gameMidlet;

        // Full-screen mode is set before getWidth and getHeight are read, so the stored sizes
        // cover the whole display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        menuImages = new Image[menuItemCount];
        // Leaderboard rows start a quarter of the way down the screen.
        leaderBoardView = new LeaderBoardView(getWidth(), getHeight(), getHeight() / 4);
        // loadImages reads screenWidth, screenHeight and menuImages, so it must run after they are
        // set.
        loadImages();

        // One percent of the height, e.g. 3 pixels on a 320-pixel screen.
        lineSpacing = screenHeight / 100;

        // On this device the BACK command takes over from the drawn back image and the exit icon,
        // which paint and pointerPressed skip when isNokiaAsha501() is true.
        if (HitTheBeavers.isNokiaAsha501()) {

            System.out.println("501 hhhhhhhhhhhhhhhhhhhh");
            backCommand = new Command("BACK", Command.BACK, 1);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }

        // Text is wrapped to leave 10 pixels on each side.
        aboutLines = Engine.wrapText(AppConstants.ABOUT_TEXT,
                smallFont, screenWidth - 20);

        helpLines = Engine.wrapText(AppConstants.HELP_TEXT,
                smallFont, screenWidth - 20);

        // Centers the block by font height alone, e.g. height 320 with 4 lines of 14 pixels gives
        // (320 - 56) / 2 = 132; the per-line lineSpacing added while drawing is not counted.
        aboutStartY = (screenHeight - smallFont.getHeight() * aboutLines.length) / 2;

        helpStartY = (screenHeight - smallFont.getHeight() * helpLines.length) / 2;
        // The canvas is passed to the bar twice; the bar is built after the screen size is known
        // because it takes the width and height.
        softKeyBar = TouchScrollController.create(gameMidlet, screenWidth,
                screenHeight, this, this, HitTheBeavers.isRFWP);
        softKeyBar.setColor(0xFF0B93D3);
        itemGap = screenHeight * 3 / 100;

        // Centers four buttons and three gaps; e.g. height 320 with a 38-pixel button and a
        // 9-pixel gap gives (320 - (152 + 27)) / 2 = 70. It needs selectButtonImage to have
        // loaded.
        menuStartY = (screenHeight - (selectButtonImage.getHeight() * menuItemCount
                + itemGap * (menuItemCount - 1))) / 2;
        resetScores();

        if (leaderBoardView != null && leaderBoardView == null) {

            new Thread(new ScoreLoadTask(this)).start();
        }
    }

    private void resetScores() {
        for (int i = 0; i < 5; i++) {
            scoreNames[i] = "***";
            scoreCountries[i] = "***";
            scores[i] = 0;
        }
    }

    /**
     * Loads and scales every bitmap from the jar inside one try, so the first failure leaves that
     * image and all later ones null and is silently ignored.
     */
    private void loadImages() {
        try {
            scoreHeadImage = Image.createImage("/res/game/scorehead.png");

            // Only on screens under 240 tall is the score header scaled, to full width and 30% of
            // the height; otherwise it keeps its own size.
            if (getHeight() < 240) {

                scoreHeadImage = Engine.resizeImage(scoreHeadImage,
                        getWidth(), getHeight() * 30 / 100);
            }
            mainSplashImage = Image.createImage("/res/splash/main.png");
            splashImage = Image.createImage("/res/splash/Splash.jpg");
            splashImage = Engine.resizeImage(splashImage, screenWidth, screenHeight);
            selectButtonImage = Image.createImage("/res/menu/select.png");

            // List buttons are 62% of the width and buttonHeightPercent of the height;
            // drawMainMenu and the hit-test both step by this height.
            selectButtonImage = Engine.resizeImage(selectButtonImage,
                    screenWidth * 62 / 100, screenHeight * buttonHeightPercent / 100);
            unselectButtonImage = Image.createImage("/res/menu/unselect.png");

            unselectButtonImage = Engine.resizeImage(unselectButtonImage,
                    screenWidth * 62 / 100, screenHeight * buttonHeightPercent / 100);
            backImage = Image.createImage("/res/menu/back.png");

            backImage = Engine.resizeImage(backImage,
                    Engine.percentOf(screenWidth, 25),
                    Engine.percentOf(screenHeight, 10));
            privacyImage = Image.createImage("/res/menu/privacyPolicy.png");

            // The privacy button is 62% of the width and 9% of the height, the size that
            // drawPrivacyText and the privacy hit-test rely on.
            privacyImage = Engine.resizeImage(privacyImage,
                    screenWidth * 62 / 100, screenHeight * 9 / 100);
            privacySelImage = Image.createImage("/res/menu/privacyPolicy_sel.png");

            privacySelImage = Engine.resizeImage(privacySelImage,
                    screenWidth * 62 / 100, screenHeight * 9 / 100);
            startImage = Image.createImage("/res/menu/start.png");

            // Home icons and their small highlight frames share one 29% by 17% target size, so a
            // frame and an icon drawn at the same anchor line up.
            startImage = Engine.resizeImage(startImage, screenWidth * 29 / 100,
                    screenHeight * 17 / 100);
            crossImage = Image.createImage("/res/menu/cross.png");

            crossImage = Engine.resizeImage(crossImage, screenWidth * 29 / 100,
                    screenHeight * 17 / 100);
            settingImage = Image.createImage("/res/menu/setting.png");
            boardImage = Image.createImage("/res/menu/board.png");

            boardImage = Engine.resizeImage(boardImage, screenWidth * 29 / 100,
                    screenHeight * 17 / 100);

            settingImage = Engine.resizeImage(settingImage,
                    screenWidth * 29 / 100, screenHeight * 17 / 100);
            selectedSmallImage = Image.createImage("/res/menu/select1.png");

            selectedSmallImage = Engine.resizeImage(selectedSmallImage,
                    screenWidth * 29 / 100, screenHeight * 17 / 100);
            unselectedSmallImage = Image.createImage("/res/menu/unselect1.png");

            unselectedSmallImage = Engine.resizeImage(unselectedSmallImage,
                    screenWidth * 29 / 100, screenHeight * 17 / 100);

            // Row labels are 55% of the width and 8% of the height when the width is at least 240,
            // and 12% of the height on narrower screens.
            for (int i = 0; i < menuItemCount; i++) {
                if (getWidth() >= 240) {

                    menuImages[i] = Image.createImage(menuImagePaths[i]);
                    menuImages[i] = Engine.resizeImage(menuImages[i],
                            Engine.percentOf(screenWidth, 55),
                            Engine.percentOf(screenHeight, 8));
                } else {

                    menuImages[i] = Image.createImage(menuImagePaths[i]);
                    menuImages[i] = Engine.resizeImage(menuImages[i],
                            Engine.percentOf(screenWidth, 55),
                            Engine.percentOf(screenHeight, 12));
                }
            }
        } catch (Exception e) {
        }
    }

    protected final void paint(Graphics g) {
        System.out.println("value of screeeenn " + screenState);
        // Marks the menu as the screen that owns callbacks; handleEvent and commandAction check
        // this value before acting.
        HitTheBeavers.manageCallBack = 1;
        g.setColor(0x808080);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFFFF);
        // During the transition the bar is drawn by drawScroll below rather than by paint.
        if (screenState != 5) {

            softKeyBar.paint(g, 0, 0);
            softKeyBar.setRedraw(false);
        }
        g.setFont(smallFont);
        g.setColor(0xFFFFFF);

        if (screenState == -1) {

            // The splash covers the bar, so the bar is painted again on top.
            g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            softKeyBar.paint(g, 0, 0);
            softKeyBar.setRedraw(false);

            if (!HitTheBeavers.isNokiaAsha501()) {

                // Top-right exit icon, skipped when isNokiaAsha501() is true because the BACK
                // command exits there; each highlight frame is drawn before its icon so the icon
                // sits on top.
                if (mainMenuIndex == 3) {

                    g.drawImage(selectedSmallImage, screenWidth, softKeyBar.getTopOffset(), Graphics.RIGHT | Graphics.TOP);
                } else {

                    g.drawImage(unselectedSmallImage, screenWidth, softKeyBar.getTopOffset(), Graphics.RIGHT | Graphics.TOP);
                }
                g.drawImage(crossImage, screenWidth, softKeyBar.getTopOffset(), Graphics.RIGHT | Graphics.TOP);
            }
            // Bottom-right start icon.
            if (mainMenuIndex == 1) {

                g.drawImage(selectedSmallImage, screenWidth, screenHeight - softKeyBar.getBottomOffset(),
                        Graphics.BOTTOM | Graphics.RIGHT);
            } else {

                g.drawImage(unselectedSmallImage, screenWidth, screenHeight - softKeyBar.getBottomOffset(),
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
            g.drawImage(startImage, screenWidth, screenHeight - softKeyBar.getBottomOffset(), Graphics.BOTTOM | Graphics.RIGHT);
            // Bottom-left icon that opens the list menu.
            if (mainMenuIndex == 2) {

                g.drawImage(selectedSmallImage, 0, screenHeight - softKeyBar.getBottomOffset(), Graphics.BOTTOM | Graphics.LEFT);
            } else {

                g.drawImage(unselectedSmallImage, 0, screenHeight - softKeyBar.getBottomOffset(), Graphics.BOTTOM | Graphics.LEFT);
            }
            g.drawImage(settingImage, 0, screenHeight - softKeyBar.getBottomOffset(), Graphics.BOTTOM | Graphics.LEFT);
            // Center icon that opens the leaderboard.
            if (mainMenuIndex == 4) {

                g.drawImage(selectedSmallImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {

                g.drawImage(unselectedSmallImage, getWidth() / 2, getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            g.drawImage(boardImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (screenState == 0) {

            // The splash covers the bar here too, so the bar is repainted before the buttons.
            g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            softKeyBar.paint(g, 0, 0);
            softKeyBar.setRedraw(false);
            drawMainMenu(g);
        } else if (screenState == 1) {
            drawAboutText(g);
        } else if (screenState == 2) {
            drawHelpText(g);
        } else if (screenState == 3) {
            drawPrivacyText(g);
        } else if (screenState == 4) {
            drawScoreTable(g);
        } else if (screenState == 5) {
            // Once drawScroll returns false, paint itself raises scrollDoneEvent, so handleEvent
            // swaps in the screen chosen by pendingAction; until then setRedraw(true) keeps the
            // bar animating.
            g.drawImage(splashImage, 0, 0, 0);
            softKeyBar.setRedraw(true);
            boolean redraw = softKeyBar.drawScroll(g);
            if (!redraw) {
                handleEvent(TouchScrollController.scrollDoneEvent);
            }
        } else if (screenState == 6) {
            // Rows are drawn first, then the header image over the top, then the player's rank at
            // 70% of the width and 58% down the header.
            if (leaderBoardView != null) {
                leaderBoardView.drawLeaderBoard(g);
            }
            g.drawImage(scoreHeadImage, 0, 0, 0);
            g.drawString("" + ScoreParser.userPosition, getWidth() * 70 / 100,
                    scoreHeadImage.getHeight() * 58 / 100, 0);
            softKeyBar.paint(g, 0, 0);
        }
        // Every screen except home and the transition gets the bottom-right back image, which
        // pointerPressed treats as key -7.
        if (screenState != -1 && screenState != 5) {
            if (!HitTheBeavers.isNokiaAsha501()) {

                g.drawImage(backImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
    }

    /**
     * Lines are centered horizontally, each step adding the font height plus lineSpacing; e.g.
     * with a 14-pixel font and a spacing of 3, lines sit at aboutStartY + 3, + 20 and + 37.
     */
    private void drawAboutText(Graphics g) {
        int startY = aboutStartY;
        for (int i = 0; i < aboutLines.length; i++) {

            // Each line is drawn lineSpacing below startY.
            g.drawString(aboutLines[i], screenWidth / 2, startY + lineSpacing, Graphics.HCENTER | Graphics.TOP);
            startY += smallFont.getHeight() + lineSpacing;
        }
    }

    /**
     * Same layout as drawAboutText, applied to helpLines from helpStartY.
     */
    private void drawHelpText(Graphics g) {
        int startY = helpStartY;
        for (int i = 0; i < helpLines.length; i++) {

            g.drawString(helpLines[i], screenWidth / 2, startY + lineSpacing, Graphics.HCENTER | Graphics.TOP);
            startY += smallFont.getHeight() + lineSpacing;
        }
    }

    /**
     * Draws a grey panel with the main logo under the bar, then four centered text lines and the
     * policy button on a grid where each step is the font height plus 5.
     */
    private void drawPrivacyText(Graphics g) {
        g.setColor(0x808080);
        g.fillRect(getWidth() / 2 - mainSplashImage.getWidth() / 2,
                softKeyBar.getTopOffset() + 10, Engine.percentOf(getWidth(), 66),
                Engine.percentOf(getHeight(), 50) + privacyImage.getHeight());
        g.drawImage(mainSplashImage, getWidth() / 2,
                softKeyBar.getTopOffset() + 10, Graphics.HCENTER | Graphics.TOP);
        g.setColor(0x000000);
        // pointerPressed repeats this startY and the 4 * (height + 5) button offset in its own
        // hit-test, so the two must change together.
        int startY = screenHeight / 2 - smallFont.getHeight() * 2;
        int diff = 5;
        g.drawString(GameInfo.GAME_TITLE,
                screenWidth / 2, startY, Graphics.HCENTER | Graphics.TOP);
        g.drawString(GameInfo.GAME_SUBTITLE, screenWidth / 2,
                startY + smallFont.getHeight() + diff, Graphics.HCENTER | Graphics.TOP);
        g.drawString("Developed By",
                screenWidth / 2, startY + 2 * (smallFont.getHeight() + diff), Graphics.HCENTER | Graphics.TOP);
        g.drawString(GameInfo.DEVELOPER_NAME, screenWidth / 2,
                startY + 3 * (smallFont.getHeight() + diff), Graphics.HCENTER | Graphics.TOP);
        // privacyIndex 1 is the only value that shows the selected button image.
        if (privacyIndex == 1) {

            g.drawImage(privacySelImage, screenWidth / 2,
                    startY + 4 * (smallFont.getHeight() + diff), Graphics.HCENTER | Graphics.TOP);
        } else {

            g.drawImage(privacyImage, screenWidth / 2,
                    startY + 4 * (smallFont.getHeight() + diff), Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Names are anchored left at x = 5 and scores right at width - 5. A name of 15 or more
     * characters is shown as its first 12 characters plus "...".
     */
    private void drawScoreTable(Graphics g) {
        // The header row sits 10 pixels below the bar; data rows start one font height plus 10
        // lower and then step by the font height plus itemGap.
        int y = softKeyBar.getTopOffset() + 10;

        g.setFont(this.smallFont);
        g.setColor(0xFFFFFF);
        g.drawString("Name", 5, y, 0);
        g.drawString("Score", screenWidth - 5, y, Graphics.RIGHT | Graphics.TOP);

        y = y + (smallFont.getHeight() + 10);
        for (int i = 0; i < 5; i++) {
            String name;

            if (scoreNames[i].length() >= 15) {

                name = scoreNames[i].substring(0, 12).concat("...");
            } else {

                name = scoreNames[i];
            }
            String country;

            if (scoreCountries[i].length() >= 15) {

                country = scoreCountries[i].substring(0, 12).concat("...");
            }
            g.drawString(name, 5, y, 0);
            g.drawString("" + scores[i], screenWidth - 5, y, Graphics.RIGHT | Graphics.TOP);
            y += smallFont.getHeight() + itemGap;
        }
    }

    private void drawMainMenu(Graphics g) {
        // Every row advances by the select button's height plus itemGap, the same geometry used
        // for menuStartY and the tap hit-test, and each label sits a sixth of a button height
        // below its button's top.
        int startY = menuStartY;
        centerX = screenWidth / 2;
        int startX = screenWidth / 2;
        g.setFont(defaultFont);
        for (int i = 0; i < menuItemCount; i++) {
            // When menuIndex equals menuItemCount no row matches, so every button is drawn
            // unselected.
            if (menuIndex == i) {

                g.drawImage(selectButtonImage, startX, startY, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0xCC0033);

                g.drawImage(menuImages[i], startX,
                        startY + selectButtonImage.getHeight() / 6, Graphics.HCENTER | Graphics.TOP);

                startY = startY + itemGap + selectButtonImage.getHeight();
            } else {

                g.drawImage(unselectButtonImage, startX, startY, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0x3399FF);

                g.drawImage(menuImages[i], startX,
                        startY + selectButtonImage.getHeight() / 6, Graphics.HCENTER | Graphics.TOP);

                startY = startY + itemGap + selectButtonImage.getHeight();
            }
        }
    }

    /**
     * Each arrow or fire key is handled according to the current screenState; key -7 is checked
     * separately afterwards, and every key is then passed to the bar before a repaint.
     */
    public final void keyPressed(int key) {
        // -2: down
        if (key == -2) {
            if (screenState == 0) {
                // Down wraps from the past-the-end slot back to row 0; landing on that slot hands
                // navigation to the bar. E.g. from row 3, down gives 4 and navigate(false, true).
                if (menuIndex == menuItemCount) {

                    menuIndex = 0;
                } else {

                    menuIndex++;
                }
                if (menuIndex == menuItemCount) {

                    softKeyBar.navigate(false, true);
                } else {

                    softKeyBar.navigate(false, false);
                }
            } else if (screenState == 3) {

                // Down moves privacy focus toward 0 and stops there; at 0 the bar is told it was
                // reached from above.
                if (privacyIndex > 0) {

                    privacyIndex--;
                    if (privacyIndex == 0) {

                        softKeyBar.navigate(false, true);
                    } else {

                        softKeyBar.navigate(false, false);
                    }
                }
            } else {

                // Screens without their own focus pass down straight to the bar.
                softKeyBar.navigate(false, true);
            }
        // -1: up
        } else if (key == -1) {
            if (screenState == 0) {
                // Up from row 0 jumps to the past-the-end slot, so the bar can be reached from
                // either edge of the list.
                if (menuIndex == 0) {

                    menuIndex = menuItemCount;
                } else {

                    menuIndex--;
                }
                if (menuIndex == menuItemCount) {

                    softKeyBar.navigate(true, false);
                } else {

                    softKeyBar.navigate(false, false);
                }
            } else if (screenState == 3) {

                // Up moves privacy focus toward 2 and stops there.
                if (privacyIndex < 2) {

                    privacyIndex++;
                    if (privacyIndex == 2) {

                        softKeyBar.navigate(true, false);
                    } else {

                        softKeyBar.navigate(false, false);
                    }
                }
            } else {

                softKeyBar.navigate(true, false);
            }
        // -5: fire
        } else if (key == -5) {
            // Fire on home acts on mainMenuIndex: 1 starts the game, 2 opens the list, 4 the
            // leaderboard, 3 stops the midlet.
            if (screenState == -1) {
                if (mainMenuIndex == 1) {

                    gameMidlet.callGameCanvas();
                } else if (mainMenuIndex == 2) {

                    screenState = 0;
                } else if (mainMenuIndex == 4) {

                    screenState = 6;
                } else if (mainMenuIndex == 3) {

                    gameMidlet.midpStop();
                }

            } else if (screenState == 0) {
                // A list row does not switch screens directly; it starts the transition, and
                // handleEvent later applies pendingAction.
                if (menuIndex == 0) {

                    screenState = 5;
                    pendingAction = 1;
                } else if (menuIndex == 2) {

                    screenState = 5;
                    pendingAction = 2;
                } else if (menuIndex == 1) {

                    screenState = 5;
                    pendingAction = 4;
                } else if (menuIndex == 3) {

                    screenState = 5;
                    pendingAction = 3;
                }

            } else if (screenState == 3 && privacyIndex == 1) {

                HitTheBeavers.midlet.iOpenUrl(AppConstants.PRIVACY_POLICY_URL);
            }
        // -4: right
        } else if (key == -4) {
            if (screenState == -1) {
                // Right cycles 1 to 4 and wraps back to 1; left below wraps from 1 to 4.
                if (mainMenuIndex < 4) {

                    mainMenuIndex++;
                } else {

                    mainMenuIndex = 1;
                }
                softKeyBar.navigate(false, false);
            }
        // -3: left
        } else if (key == -3 && screenState == -1) {
            if (mainMenuIndex > 1) {

                mainMenuIndex--;
            } else {

                mainMenuIndex = 4;
            }
            softKeyBar.navigate(false, false);
        }
        // -7: right soft key (back)
        if (key == -7) {
            // Anywhere but home, back returns to the home screen; on home it stops the midlet.
            // Because it is checked after the chain above, it works in every state.
            if (screenState != -1) {

                screenState = -1;
            } else {

                HitTheBeavers.midlet.midpStop();
            }
        }
        // The bar sees every key, including those already handled above.
        softKeyBar.keyPressed(key);
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        pointerHeld = true;
        // Home taps test the icon rectangles drawn by paint; because all the icons share one size,
        // the checks use crossImage, startImage and settingImage interchangeably. Bottom-left
        // opens the list, bottom-right starts the game, top-right exits (skipped when
        // isNokiaAsha501() is true) and the center opens the leaderboard.
        if (screenState == -1) {
            if (x < crossImage.getWidth() && y > screenHeight - softKeyBar.getBottomOffset() - crossImage.getHeight() && y < screenHeight - softKeyBar.getBottomOffset()) {

                screenState = 0;
                repaint();
            } else if (x > screenWidth - startImage.getWidth() && y > screenHeight - softKeyBar.getBottomOffset() - startImage.getHeight() && y < screenHeight - softKeyBar.getBottomOffset()) {

                gameMidlet.callGameCanvas();
            } else if (x > screenWidth - settingImage.getWidth() && y > softKeyBar.getTopOffset() && y < softKeyBar.getTopOffset() + settingImage.getHeight() && !HitTheBeavers.isNokiaAsha501()) {

                gameMidlet.midpStop();
            } else if (x > getWidth() / 2 - settingImage.getWidth() / 2 && x < getWidth() / 2 + settingImage.getWidth() / 2 && y > getHeight() / 2 - settingImage.getHeight() / 2 && y < getHeight() / 2 + settingImage.getHeight() / 2) {

                screenState = 6;
                repaint();
            }

        }

        // The back corner is tested in every state, home included, and returns early, so the bar
        // never receives that tap.
        if (x > screenWidth - backImage.getWidth() && y > screenHeight - backImage.getHeight()) {
            if (!HitTheBeavers.isNokiaAsha501()) {

                keyPressed(-7);
            }
            return;
        }
        // A tap inside a row selects that row and fires it through keyPressed(-5), using the same
        // row geometry as drawMainMenu.
        if (screenState == 0) {
            int fromY = menuStartY;
            for (int i = 0; i < menuItemCount; i++) {
                if (x > centerX - selectButtonImage.getWidth() / 2
                        && x < centerX + selectButtonImage.getWidth() / 2
                        && y > fromY
                        && y < fromY + selectButtonImage.getHeight()) {

                    menuIndex = i;
                    keyPressed(-5);
                }

                fromY = fromY + itemGap
                        + selectButtonImage.getHeight();
            }
        }
        // Same rectangle that drawPrivacyText uses to place the policy button.
        if (screenState == 3) {

            if (x > screenWidth / 2 - privacyImage.getWidth() / 2 && x < screenWidth / 2 + privacyImage.getWidth() / 2 && y > screenHeight / 2 - smallFont.getHeight() * 2 + 4 * (smallFont.getHeight() + 5) && y < screenHeight / 2 - smallFont.getHeight() * 2 + 4 * (smallFont.getHeight() + 5) + privacyImage.getHeight()) {

                HitTheBeavers.midlet.iOpenUrl(AppConstants.PRIVACY_POLICY_URL);
            }
        }
        // The bar receives every tap that did not hit the back corner.
        softKeyBar.pointerPressed(x, y);
    }

    /**
     * GameHost callback; paint also calls it when the transition ends. While the game screen owns
     * callbacks (manageCallBack 2) the event goes to CarGameCanvas.instance, and otherwise
     * pendingAction selects the screen.
     */
    public final void handleEvent(int id) {
        if (HitTheBeavers.manageCallBack == 2) {
            CarGameCanvas.instance.handleEvent(id);
        } else {
            if (pendingAction == 1) {

                screenState = 1;
            } else if (pendingAction == 2) {

                screenState = 2;
            } else if (pendingAction == 3) {

                screenState = 3;
            } else if (pendingAction == 4) {

                // Scores load synchronously before the table is shown; any exception is swallowed
                // and the score screen appears anyway.
                try {

                    scoreLoader = new ScoreLoader(this);
                    scoreLoader.load();
                } catch (Exception e) {
                }
                screenState = 4;
            }
            repaint();
        }
    }

    public final void refresh() {
        repaint();
    }

    /**
     * Reacts only to the BACK command, and only while the menu owns callbacks (manageCallBack 1);
     * it behaves like key -7.
     */
    public final void commandAction(Command c, Displayable dis) {
        if (c == backCommand) {

            System.out.println("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
            if (HitTheBeavers.manageCallBack == 1) {
                if (screenState != -1) {

                    keyPressed(-7);
                    System.out.println("inside else parttttttttttt=========================");
                } else {

                    HitTheBeavers.midlet.midpStop();

                    System.out.println("inside else parttttttttttt");
                }
            }
        }
    }

}
