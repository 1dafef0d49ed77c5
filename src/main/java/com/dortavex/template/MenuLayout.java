/*
 * Holds menu layout values; construction sets layoutState to 1 and fetches a small monospace font
 * without keeping it.
 */
package com.dortavex.template;

import javax.microedition.lcdui.Font;

public final class MenuLayout
{

    public MenuLayout()
    {
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        layoutState = 1;
    }

    private int maxItems = 4;
    private int minItems = 1;
    private int layoutState;
}
