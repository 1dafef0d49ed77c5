package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class NumberFont {
  
  /** The sprite based on the image. */
  private Sprite sprite;
  
  /** The image file for the given font. */
  private static Image fontImage;
  
  /** The list of supported characters. */
  private String charset = "abcdefghijklmnopqrstuvwxyz_,;>0123456789 >>>>ABCDEFGHIJKLMNOPQRSTUVWXYZ>>>>!>^+>&/{}=?_-*>[]>@$>()><>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";

  /** The x-coordinate for the text in pixels. */
  private int textX;
  
  /** The y-coordinate for the text in pixels. */
  private int textY;

  /**
   * Creates the object.
   */
  public NumberFont () {
  
    // Create the sprite
    try {
      // A load failure is swallowed here and then causes a NullPointerException on the next line.
      fontImage = Image.createImage("/res/game/numbers.png");
    } catch (final Exception e) {
    }
    // The font sheet is a grid of 15 columns by 9 rows of equal cells.
    sprite = new Sprite(fontImage, fontImage.getWidth() / 15, 
        fontImage.getHeight() / 9);

  }

  /**
   * Draws the given String on the given Graphics at the given position.
   * The alignment modes are ignored; the text is always drawn with
   * the same fixed alignment.
   * 
   * @param graphics The given Graphics.
   * @param text The text to be drawn.
   * @param x The x-coordinate of the text.
   * @param y The y-coordinate of the text.
   * @param xMode Ignored.
   * @param yMode Ignored.
   */
  public final void drawText(Graphics graphics,
      String text, int x, int y, int xMode, int yMode) {

    // The alignment used regardless of the requested modes.
    int alignY = 1;
    // These fixed values mean only the branches for 1 and 3 ever run.
    int alignX = 3;

    // Vertical alignment 1 draws the text at the y-coordinate.
    if (alignY == 1) {
      textY = y;
    }

    // Vertical alignment 2 shifts the text down by 8 pixels.
    else
    if (alignY == 2) {
      textY = y + 8;
    }

    // Vertical alignment 6 shifts the text down by 4 pixels.
    else
    if (alignY == 6) {
      textY = y + 4;
    }

    // Horizontal alignment 3 draws the text at the x-coordinate.
    if (alignX == 3) {
    	textX = x;
    }

    // Horizontal alignment 4 shifts the text to the left by the 
    // length of the drawn text.
    else
    if (alignX == 4) {
      textX = x - (text.length() * 6);
    }

    // Horizontal alignment 5 shifts the text to the left by half the
    // length of the drawn text.
    else if (alignX == 5) {
      textX = x - ((text.length() * 6) / 2);
    }
    
    // Step through the String.
    for (int i = 0; i < text.length(); ++i) {

      // Position the sprite for the current character.
      int charX = textX + (i * (fontImage.getWidth()) / 15);
      sprite.setRefPixelPosition(charX, textY);
        
      // Set the frame to the character's location in the chart.
      int index = charset.indexOf(text.charAt(i));
      // A character missing from the chart is left blank.
      if (index < 0) continue;
      sprite.setFrame(index);
      sprite.paint(graphics);

    }
  }

}
