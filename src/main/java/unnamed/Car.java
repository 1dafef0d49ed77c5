package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Car {
    private String[] imagePaths; // array of image paths
    private Image image;    // the Image object
    public Sprite sprite;      // the Sprite object
    
    private int frameWidth;     // width of each frame 
    private int frameHeight;    // height of each frame
    
    private int model;          // index of the image path to load
    
    public  int x;           // the x-position of the Sprite
    public  int y;           // the y-position of the Sprite
    public  int state;       // the current state of the Car
    
    private int scaledWidth;    // the width of a frame after scaling
    private int scaledHeight;   // the height of a frame after scaling
    
    int speed;      // the speed of the Car
    
    /**
     * model chooses the car image and must lie between 0 and 3; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public Car(int size, int y, int model) {
        // keep the image index
        this.model = model;
        
        // one image path per car type
        imagePaths = new String[] {
        	"/res/game/1.png", 
        	"/res/game/2.png", 
        	"/res/game/3.png", 
        	"/res/game/4.png"
        };
        
        // specify the dimensions of the Sprite after scaling
        scaledWidth = Engine.percentOf(
            CarGameCanvas.screenWidth, 14);
        scaledHeight = Engine.percentOf(
            CarGameCanvas.screenHeight, 8);
            
        // Try and load the Sprite.
        try {
            
            // load the image, which contains all of the frames 
            // used in the animation
            image = Image.createImage(imagePaths[this.model]);
            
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
        // Position within the screen, kept one frame width from each edge; the model does not
        // affect x.
        this.x = Engine.randomInRange(0 + frameWidth, CarGameCanvas.screenWidth - frameWidth);
        
        // set the state of the Car
        
        this.state = 0;
    }    
    
    /**
     * Moves the car down by the game speed and paints it.
     */
    public final void paint (Graphics g) {
        y += CarGameCanvas.speed;
        sprite.setPosition(x, y);
        sprite.paint(g);
    }
}
