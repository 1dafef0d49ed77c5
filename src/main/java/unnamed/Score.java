package unnamed;

import javax.microedition.lcdui.Graphics;

public class Score {
  
  /**
   * Public and mutable; callers update it directly.
   */
  public int points;

  /**
   * Draws the label, its points, centred at the height that its points hold.
   */
  public void draw(Graphics g) {
    g.drawString("" + points, CarGameCanvas.screenWidth / 2, points, Graphics.HCENTER | Graphics.TOP);
  }
}
