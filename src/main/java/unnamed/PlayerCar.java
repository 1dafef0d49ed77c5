package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The player's car: a five-frame sprite scaled to the screen and steered sideways.
 */
public final class PlayerCar {
    private Image image;    // the Image object
    public Sprite sprite;      // the Sprite object
    
    private int frameWidth;     // width of each frame 
    private int frameHeight;    // height of each frame
    
    public  int x;           // the x-position of the Sprite
    public  int y;           // the y-position of the Sprite
    int direction;           // 1 while left is held, 2 while right is held, else 0
    
    private int scaledWidth;    // the width of a frame after scaling
    private int scaledHeight;   // the height of a frame after scaling
    
    /**
     * A frame is 14% of the screen wide and 10% high, 33 x 32 on a 240 x 320 screen. The image is
     * one strip of five frames side by side, so it scales to five frame widths.
     */
    public PlayerCar(int x, int y, int angle) {
        // specify the dimensions of the Sprite after scaling
        scaledWidth = Engine.percentOf(
            CarGameCanvas.screenWidth, 14);
        scaledHeight = Engine.percentOf(
            CarGameCanvas.screenHeight, 10);
            
        // Try and load the Sprite.
        try {
            
            // load the image, which contains all of the frames 
            // used in the animation
            image = Image.createImage("/res/game/car.png");
            
            // scale the strip of five frames accordingly
            image = Engine.resizeImage(image, scaledWidth * 5, scaledHeight);
            
            // calculate the width and height of each frame
            frameWidth = image.getWidth() / 5;
            frameHeight = image.getHeight();
            
            // create the sprite object
            sprite = new Sprite(image, frameWidth, frameHeight);
            
        } catch (IOException e) {
            // If the image fails to load, sprite stays null and both frame sizes stay 0.
            e.printStackTrace();
        }
        
        // Centres the car on x, its bottom above the steering wheel (18% of the screen high),
        // which stands over the bottom panel.
        this.y = y - Engine.percentOf(CarGameCanvas.screenHeight, 18) - frameHeight;
        // On 240 x 320 with x 120 and y 320: y = 320 - 57 - 32 = 231, and x = 120 - 16 = 104.
        this.x = x - (frameWidth / 2);
    }
    
    /**
     * Moves the car sideways while a direction is held, kept inside the screen, and paints it.
     */
    public final void paint (Graphics g) {
        // 2% of the width per paint, 4 pixels at 240 wide, so speed follows the frame rate.
        int step = Engine.percentOf(CarGameCanvas.screenWidth, 2);
        if (direction == 1) {
            x = Math.max(0, x - step);
        } else if (direction == 2) {
            // Keeps the whole frame on screen: x never exceeds screenWidth - frameWidth.
            x = Math.min(CarGameCanvas.screenWidth - frameWidth, x + step);
        }
        sprite.setPosition(x, y);
        sprite.paint(g);
    }
    
    public final void release () {
        // Sideways movement stops until a direction is set again.
        direction = 0;
    }
}
