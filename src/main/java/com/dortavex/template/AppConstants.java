/*
 * Static, non-final strings the menu uses: the privacy-policy address it opens, and the about and
 * help texts it wraps to the screen width.
 */
package com.dortavex.template;

public final class AppConstants {

    public static String PRIVACY_POLICY_URL = "http://studio.example/privacypolicy.html";
    public static String ABOUT_TEXT = "The games have been developed by Nimbus Studio for bringing fun and joy to mobile users.";
    public static String HELP_TEXT = "Control "
            + "# 1. Press left key/tap left of the screen to move left . "
            + "# 2. press Right key/ tap right of the screen to move right  ";

}
