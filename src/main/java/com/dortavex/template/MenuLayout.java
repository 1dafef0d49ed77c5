package com.dortavex.template;

import javax.microedition.lcdui.Font;

public final class MenuLayout
{

    public MenuLayout()
    {
        // MIDP constants 32, 0 and 8 are FACE_MONOSPACE, STYLE_PLAIN and SIZE_SMALL.
        Font.getFont(32, 0, 8);
        layoutState = 1;
    }

    private int maxItems = 4;
    private int minItems = 1;
    private int layoutState;
}
