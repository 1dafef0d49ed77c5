package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Blast {
    private String[] imagePaths; // array of image paths
    private Image image;    // the Image object
    public Sprite sprite;      // the Sprite object
    
    private int frameWidth;     // width of each frame 
    private int frameHeight;    // height of each frame
    
    int frame;          // index of the image path to load
    int tick;           // paints since the frame last changed
    int counter;        // full cycles played
    
    public  int x;           // the x-position of the Sprite
    public  int y;           // the y-position of the Sprite
    public  int angle;
    public  int speed;
    public  int phase;
    
    private int scaledWidth;    // the width of a frame after scaling
    private int scaledHeight;   // the height of a frame after scaling
    
    public Blast(int x, int y, int angle) {
        // only one image path is used
        imagePaths = new String[1];
        // Blast and Cylinder share the same loading pattern; the image is a strip of five equal
        // frames laid out horizontally.
        imagePaths[0] = "/res/game/blast.png";
        
        // initial path index is 0
        frame = 0;
        
        // specify the dimensions of the Sprite after scaling
        scaledWidth = Engine.percentOf(
            CarGameCanvas.screenWidth, 20);
        // Frame size comes from Engine.percentOf on the screen size, so sprites grow and shrink
        // with the display.
        scaledHeight = Engine.percentOf(
            CarGameCanvas.screenHeight, 12);
            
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
            // If loading fails, sprite stays null and frameWidth stays 0, so x below ends up equal
            // to the given x.
            e.printStackTrace();
        }
        
        // set the position of the Sprite
        
        this.y = y;
        // Centres the sprite horizontally on the given x; y is used as the top edge.
        this.x = x - (frameWidth / 2);
    }
    
}
