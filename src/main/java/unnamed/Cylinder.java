package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Cylinder {
    private String[] imagePaths; // array of image paths
    private Image image;    // the Image object
    public Sprite sprite;      // the Sprite object
    
    private int frameWidth;     // width of each frame 
    private int frameHeight;    // height of each frame
    
    private int frame;          // current frame of the sprite
    
    private int tickCount;      // the tick count
    
    public  int x;           // the x-position of the Sprite
    public  int y;           // the y-position of the Sprite
    
    private int scaledWidth;    // the width of a frame after scaling
    private int scaledHeight;   // the height of a frame after scaling
    
    public Cylinder(int y, int lane) {
        // only one image path is used
        imagePaths = new String[1];
        imagePaths[0] = "/res/game/cylinder.png";
        
        // initial frame is 0
        frame = 0;
        
        // specify the dimensions of the Sprite after scaling
        scaledWidth = Engine.percentOf(
            CarGameCanvas.screenWidth, 14);
        // These sizes are set before the strip is scaled to five frames of scaledWidth each.
        scaledHeight = Engine.percentOf(
            CarGameCanvas.screenHeight, 13);
            
        // Try and load the Sprite.
        try {
            
            // load the image, which contains all of the frames 
            // used in the animation
            image = Image.createImage(imagePaths[frame]);
            
            // scale the strip of five frames accordingly
            image = Engine.resizeImage(image, scaledWidth * 5, scaledHeight);
            
            // calculate the width and height of each frame
            frameWidth = image.getWidth() / 5;
            frameHeight = image.getHeight();
            
            // create the sprite object
            sprite = new Sprite(image, frameWidth, frameHeight);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // set the position of the Sprite
        
        this.y = y;
        // The sprite stays at least one frame width away from each screen edge; if loading failed,
        // frameWidth is 0 and the full width is allowed.
        this.x = Engine.randomInRange(frameWidth, CarGameCanvas.screenWidth - frameWidth);
    }
    
    /**
     * Draws the cylinder on the screen.
     */
    public final void draw (Graphics g) {
        // set the frame 
        sprite.setFrame(frame);
        
        // increment the tick count
        ++tickCount;
        
        // if we have reached the right tick
        if (tickCount == 20) {
            
            // if the last frame has not been reached,
            // increment the frame
            if (frame < 4) {
                ++frame;
                
                // reset the tick count
                tickCount = 0;
            }
		}
        
        // update the Cylinder's position
        y += CarGameCanvas.speed;
        
        // update the position in the Sprite
        sprite.setPosition(x, y);
        
        // paint the Cylinder
        sprite.paint(g);
    }
}
