package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Steering {
    private String[] imagePaths; // array of image paths
    private Image image;    // the Image object
    public Sprite sprite;      // the Sprite object
    
    private int frameWidth;     // width of each frame 
    private int frameHeight;    // height of each frame
    
    private int frame;          // index of the image path to load
    
    int turn;
    
    public  int x;           // the x-position of the Sprite
    public  int y;           // the y-position of the Sprite
    public  int state;       // the current state of the Steering
    int angle;
    int count;
    
    private int scaledWidth;    // the width of a frame after scaling
    private int scaledHeight;   // the height of a frame after scaling
    
    public Steering(int x, int y, int angle) {
        // only one image path is used
        imagePaths = new String[1];
        imagePaths[0] = "/res/game/steering.png";
        
        // initial path index is 0
        frame = 0;
        
        this.angle = angle;
        
        // specify the dimensions of the Sprite after scaling
        scaledWidth = Engine.percentOf(
            CarGameCanvas.screenWidth, 31);
        scaledHeight = Engine.percentOf(
            CarGameCanvas.screenHeight, 18);
            
        // Try and load the Sprite.
        try {
            
            // load the image, which contains all of the frames 
            // used in the animation
            image = Image.createImage(imagePaths[frame]);
            
            // scale the strip of seven frames accordingly
            image = Engine.resizeImage(image, scaledWidth * 7, scaledHeight);
            
            // calculate the width and height of each frame
            frameWidth = image.getWidth() / 7;
            frameHeight = image.getHeight();
            
            // create the sprite object
            sprite = new Sprite(image, frameWidth, frameHeight);
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // set the position of the Sprite
        
        this.y = y - frameHeight;
        this.x = x - (frameWidth / 2);
        
        // State 3 is both the starting state and the state reset restores.
        this.state = 3;
    }
    
    public final void reset () {
        
        angle = 0;
        turn = 0;
        
        // set the state back
        state = 3;
    }
}
