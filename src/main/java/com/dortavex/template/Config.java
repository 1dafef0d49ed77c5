package com.dortavex.template;

/**
 * Flags shared by menu and game; startApp sets isTouch.
 */
public final class Config {

    /** True on a touch screen: the game then steers by taps and draws its back image. */
    public static boolean isTouch;
}
