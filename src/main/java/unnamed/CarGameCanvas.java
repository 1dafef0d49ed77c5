/*
 * Runs a car-driving game on a full-screen MIDP Canvas. A Timer schedules a FrameTask every 40 ms,
 * and update() spawns enemy, rock and fuel-can objects and raises the speed while playing. paint()
 * draws the current screen and also runs the game rules: it moves score labels, checks collisions,
 * drains fuel and changes state. The static state field selects the intro (0), playing, splash,
 * loading-overlay or game-over screen. Key, pointer and command handlers, plus handleEvent (called
 * when the TouchScrollController overlay finishes), move between these screens, and scores and the
 * player name are saved through Settings.
 */
package unnamed;

import com.dortavex.template.HitTheBeavers;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import smapps.GameHost;
import smapps.TouchScrollController;

public final class CarGameCanvas extends Canvas implements CommandListener, PlayerListener, GameHost
{
	private int spareCounter = 0;
	/**
	 * Current screen: 0 is the intro text, any other value is one of the state codes below. Being
	 * static, it is shared by every instance.
	 */
	private static int state;
	/**
	 * State codes compared against state; the intro screen uses the literal 0 and has no field.
	 */
	private int statePlaying = 7;
	private int stateSplash = 2;
    private int stateLoading = 3;
    private int stateGameOver = 4;
    
	public static CarGameCanvas instance;
    private Image background;
    private Image backImage;
    private Font font;
    public int score = 0;
    /**
     * Reset to 2 by clearObjects and raised by one every 600 update ticks while playing.
     */
    public static int speed = 2;
    private static int level;
    /**
     * Starts at 150 and is also the fuel gauge's fill height in pixels. Each collision costs 5,
     * each fuel can adds 5 while below 140, and at 0 or less the game ends.
     */
    private int fuel = 150;
    private static int topBarHeight;
    private Timer frameTimer;
    private FrameTask frameTask;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * update() does nothing until this is true; paint sets it on the intro and playing screens,
     * and resetGame sets it too.
     */
    public static boolean readyToRender;
    private com.dortavex.template.MenuLayout menuLayout;
    private int viewWidth;
    private int viewHeight;
    private int maxScoreLabels = 10;
    /**
     * Fixed pool of slots. In paint, each filled slot has its points value reduced by 5 per frame
     * and is cleared once that value falls below a quarter of the view height.
     */
    private Score[] scoreLabels = new Score[maxScoreLabels];
    private String highScoreText;
    private NumberFont numberFont;
    private boolean splashPending;
    /**
     * Counts update ticks on the splash screen; at 20 the game returns to playing.
     */
    private int splashFrames;
    private Command backCommand;
    private PlayerCar car;
    private int bottomBarHeight;
    private Image roadImage;
    private Sprite roadSprite;
    private int roadAnimTick;
    /**
     * Alternates between road sprite frames 0 and 1, switching every 8 painted frames as counted
     * by roadAnimTick.
     */
    private int roadFrame;
    private Steering steering;
    private Car enemy;
    private Image panelImage;
    private int lastRank;
    private int highScore;
    private Blast blast;
    private String playerName;
    private TextField textField;
    private Command saveCommand;
    private Command cancelCommand;
    private Form form;
    private com.dortavex.template.ScorePoster scorePost;
    private Cylinder rock;
    private int rockX;
    private int rockY;
    private int carStartX;
    private int carStartY;
    private TouchScrollController input;
    private String introText = "Drive car carefully ..avoid accident and collect fuel to drive long. ..";
    private String[] helpLines;
    /**
     * Top of the wrapped intro text, chosen in the constructor so the block sits near the vertical
     * middle.
     */
    private int textY = 0;
    private int lastDirection;
    private boolean rightHeld;
    /**
     * These three flags are read by handleEvent once the loading overlay ends, to pick the next
     * screen.
     */
    private boolean restartRequested;
    private boolean gameOverPending;
    private boolean gameOverRequested;
      /**
       * speedTicks counts to 600 and obstacleTicks counts to 200 in update before wrapping back to
       * 0.
       */
      private int speedTicks;
      private int obstacleTicks;
      private Image gameOverImage;
   
    public CarGameCanvas()
    {
    	// Full screen comes first: a size read before it stays cached in MicroEmulator.
    	setFullScreenMode(true);
    	carStartX = 0;
        carStartY = 0;
    	instance = this;
        // The view size is read only after the switch to full screen.
        viewWidth = getWidth();
        viewHeight = getHeight();
    	level = 1;
    	new com.dortavex.template.LeaderBoardView(getWidth(), getHeight(), getHeight() / 4);
    	
    	font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        highScoreText = com.dortavex.template.Settings.getParam("highscore");
        if (highScoreText.length() != 0)
        {
            Integer.parseInt(highScoreText);
        }
        state = 0;
        screenWidth=getWidth();
        screenHeight=getHeight();
        
        frameTimer = new Timer();
    	frameTask = new FrameTask(this);
    	// The timer starts before any image loads, so update() has to stay idle until paint sets
    	// readyToRender.
    	frameTimer.schedule(frameTask, 0, 40);
        numberFont = new NumberFont();
    	menuLayout = new com.dortavex.template.MenuLayout();

        try
		{
        	
			panelImage=Image.createImage("/res/game/panel.png");
	        System.out.println("-----------------------------------") ;
	        // The panel is stretched to the full width and 14% of the screen height, and paint
	        // anchors it at the bottom.
	        panelImage=Engine.resizeImage(panelImage,getWidth(),Engine.percentOf(screenHeight,14));
			
	        roadImage=Image.createImage("/res/game/background/3.png");
			// The road is scaled to twice the screen width, so the Sprite splits it into two
			// frames, each one screen wide. For example, on a 240 px wide screen the image is 480
			// px wide and yields two 240 px frames, which paint alternates to animate the road.
			roadImage=Engine.resizeImage(roadImage,getWidth()<<1 ,getHeight() );
			roadSprite=new Sprite(roadImage,roadImage.getWidth()/2,roadImage.getHeight());
			
			background=Image.createImage("/res/game/background/1.png");
			background=Engine.resizeImage(background,screenWidth,getHeight());
			
	        // On the device picked by this check, a BACK command stands in for the drawn back
	        // image that paint shows on other touch devices.
	        if(HitTheBeavers.isNokiaAsha501())
	        {
	        	backCommand=new Command("BACK",Command.BACK,1);
	            this.addCommand(backCommand);
	            this.setCommandListener(this);
	        }
	        
		} catch (IOException e)
		{
			e.printStackTrace();
		}
        // The controller gets the view size, with this canvas passed as both host arguments; its
        // top and bottom offsets mark the touch bars used by pointerPressed.
        input = TouchScrollController.create(HitTheBeavers.midlet, viewWidth, viewHeight, this, this, HitTheBeavers.isRFWP);
        topBarHeight = input.getTopOffset();
        bottomBarHeight = input.getBottomOffset();
    	 // Wraps the intro to 80% of the view width, for example 192 px on a 240 px screen.
    	 helpLines = Engine.wrapText(introText, font, viewWidth -Engine.percentOf(viewWidth,20));
         // One line is placed at half height; a longer block is raised by half its height. For
         // example, 4 lines of a 14 px font on a 320 px view start at 160 - 28 = 132.
         if (helpLines.length == 1) {
             textY = viewHeight / 2;
         } else {
             textY = (viewHeight / 2) -(helpLines.length * font.getHeight() / 2) ;
         }
         
         
         
         try {
             backImage=Image.createImage("/res/menu/back.png");
             gameOverImage=Image.createImage("/res/game/Game-over.png");
             // The game-over art takes 84% by 67% of the view, and the back button takes 25% by
             // 12%.
             gameOverImage=Engine.resizeImage(gameOverImage,Engine.percentOf(viewWidth,84), Engine.percentOf(viewHeight,67));
             backImage=Engine.resizeImage(backImage, Engine.percentOf(viewWidth,25), Engine.percentOf(viewHeight,12));
 	        
 		} catch (IOException e)
 		{
 			e.printStackTrace();
 		}    	
 		// Both helpers create their object only when it is null, so resetGame can call them again
 		// without replacing anything.
 		initCar();
 		initSteering();
        String hs = com.dortavex.template.Settings.getParam(null);
        String lr = com.dortavex.template.Settings.getParam(null);
        String pn = com.dortavex.template.Settings.getParam(null);
        // Each stored value is parsed only when non-empty; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (hs.length() > 0)
        {
            highScore = Integer.parseInt(hs);
        }
        if (lr.length() > 0)
        {
            lastRank = Integer.parseInt(lr);
        }
        if (pn.length() > 0)
        {
            playerName = pn;
        }
 	}
    
    
    protected final void paint(Graphics g)
	{
		this.input.setEnabled(false);
		// Value 2 marks this canvas as active: commandAction's back handling requires it, and
		// handleEvent forwards elsewhere only when it is 1.
		HitTheBeavers.manageCallBack = 2;
		g.setFont(font);

        // The intro screen draws the wrapped help text on grey with 2 px of extra line spacing;
        // any press or key -5 leaves it.
        if (state == 0)
        {           
            CarGameCanvas.readyToRender = true;
            g.setColor(0x800080);
            g.setFont(font);
            int startY = textY;
            g.setColor(0x808080);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x800080);
            for (int i = 0; i < helpLines.length; i++) {
                if (helpLines[i] != null) {
                    g.drawString(helpLines[i], viewWidth / 2, startY,Graphics.HCENTER|Graphics.TOP);
                    startY += font.getHeight() + 2;
                }
            }
            g.drawString("Touch/Press Any Key", viewWidth / 2, viewHeight - 5, Graphics.HCENTER|Graphics.BOTTOM);
        }
        
		// The playing frame draws the road, the objects and the player car, then applies
		// collisions and fuel, then draws the HUD and the steering wheel.
		if (state == statePlaying)
		{
			readyToRender = true;
			g.setColor(0);
		    g.fillRect(0, 0, viewWidth, viewHeight);
			
		    roadSprite.setFrame(roadFrame);
		    roadSprite.setPosition(0,0);
		    roadSprite.paint(g);
		    roadAnimTick++;
		    if (roadAnimTick == 8)
		   	{
				roadAnimTick = 0;
				if (roadFrame <= 0)
					roadFrame += 1;
				else
					roadFrame = 0;
		   	}
			
			
			//score labels
			for (int i = 0; i < maxScoreLabels; i++)
			{
				if (scoreLabels[i] != null)
				{
					scoreLabels[i].draw(g);
					scoreLabels[i].points-=5;
    g.setFont(null);
					if (scoreLabels[i].points < viewHeight / 4)
					{
                        scoreLabels[i] = null;
					}
				}
			}

			
			if (enemy != null)
			{
				enemy.paint(g);
				// An enemy that passes the bottom unharmed is dropped and earns 20 points; update
				// spawns a new one on the next tick.
				if (enemy.y > screenHeight)
				{
					enemy = null;
                    score += 20;
				}
			}
			if (rock != null)
			{
				rock.draw(g);
				if (rock.y > screenHeight)
				{
					rock = null;
				}
			}
			if (car != null)
			{
				car.paint(g);
			}
			if (fuelCan != null)
			{
				fuelCan.draw(g);
				if (fuelCan.y > screenHeight)
				{
					fuelCan = null;
				}
			}
			// out of fuel: show the please-wait overlay, then the game-over screen
			if(fuel<=0)
			{
				state=stateLoading;
                gameOverRequested = true;
                com.dortavex.template.Settings.setParam("highscore", "" + score);
			}
if (gameOverRequested)
{
    state = stateLoading;
    gameOverPending = true;
    com.dortavex.template.Settings.setParam("highscore", "" + score);
    gameOverRequested = false;
}
                
			if (enemy != null)
			{
				//collision enemy
				if (car != null && car.sprite.collidesWith(enemy.sprite, true))
				{
					// The enemy is pushed up 30 px on each frame of overlap, and each such frame
					// costs 5 fuel, so a lasting contact drains more than once.
					enemy.y-=30;
					fuel-=5;
					System.out.println("------------------" + fuel);
				}
				
			}
			// A rock hit costs 5 fuel once, because the rock is removed. A blast starts at the
			// rock's position only if none is already running.
			if (rock != null && car != null)//collision rock
			{
				if (rock.sprite.collidesWith(car.sprite, true))
				{
					rockX = rock.x;
					rockY = rock.y;
					if (blast == null)
						blast = new Blast(rockX, rockY, 0);
					rock = null;
					fuel-=5;
				}

			}
			if(fuelCan != null  && car != null)
			{
				if(fuelCan.sprite.collidesWith(car.sprite,true))
				{
					fuelCan=null;
					// Fuel grows only while below 140, so it peaks at 144; for example 139 becomes
					// 144, while 140 stays 140.
					if(fuel<140)
					{
						fuel+=5;	
					}
							
				}
			}
			// The blast frame advances every 2 paints through frames 0 to 4. Wrapping back to 0
			// bumps counter, so one full cycle takes 10 paints before the blast is dropped below.
			if (blast != null)
			{
				blast.sprite.setFrame(blast.frame);
				blast.sprite.setPosition(blast.x, blast.y);
				blast.tick++;
				if (blast.tick == 2)
				{
					blast.tick = 0;
					if (blast.frame < 4)
						blast.frame++;
					else
					{
						blast.frame = 0;
						blast.counter++;
					}
				}
				blast.sprite.paint(g);
			}
			if (blast != null && blast.counter == 1)
			{
				blast.counter = 0;
				blast = null;
			}
			
			g.setColor(0xFFFFFF);
			// Screens at least 240 px wide show "Score  n" on a black strip; narrower ones show
			// "S" and the score on a white strip.
			if(getWidth()>=240)
			{
				g.setColor(0);
				g.fillRect(0, this.input.getTopOffset(), screenWidth, 10);   
			    numberFont.drawText(g, "Score  " + score , 0, this.input.getTopOffset(), 3, 1);
      
			}
			else
			{
				g.fillRect(0, this.input.getTopOffset(), screenWidth, 10);
				numberFont.drawText(g, "S" + score , 0, this.input.getTopOffset(), 3, 1);
                g.setColor(0);
                
			}
			
			// fuel gauge
			g.setColor(0);
			// The outline is 150 px tall to match the starting fuel, so the fill height shows the
			// remaining fuel directly.
			g.drawRect(screenWidth-7, this.input.getTopOffset()+20, 5, 150);
			g.setColor(0xFF00FF);
			g.fillRect(screenWidth-7+1, this.input.getTopOffset()+20+1, 5, fuel);

			
            this.input.draw(g, 0, 0);
            this.input.setVisible(false);
			
	        CarGameCanvas.readyToRender = true;
			g.drawImage(panelImage,0,screenHeight,Graphics.BOTTOM|Graphics.LEFT);
			
			// Angle 3 steps the wheel frame down to a floor of 0, and angle 4 steps it up while it
			// is at most 5, which reaches 6. The state value is used as the sprite frame.
			if(steering!=null)
			{
				if(steering.angle==3)
				{
					steering.count++;
					if(steering.state>0)
					{
						steering.state--;
						steering.count=0;
					}
				}
				if(steering.angle==4)
				{
					steering.count++;
					if(steering.state<=5)
					{
						steering.state++;
						steering.count=0;
					}
				}
				
				
				steering.sprite.setFrame(steering.state);
				steering.sprite.setPosition(steering.x,steering.y);
				steering.sprite.paint(g);
			}
				
			
			// Touch devices without the BACK command get a drawn back button in the bottom-right
			// corner; pointerPressed maps that corner to key -7.
			if(com.dortavex.template.Config.isTouch && !HitTheBeavers.isNokiaAsha501())            	
			{
				g.drawImage(backImage, viewWidth, viewHeight, Graphics.RIGHT | Graphics.BOTTOM);
			}
			
		}
		
        else if (state == stateGameOver)
        {
            g.drawImage(background, getWidth()/2, getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
            g.drawImage(gameOverImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
            
            g.setColor(0x800080);
            // The stored best score is reloaded on each game-over paint and replaced when the
            // current score beats it.
            String tempHigh = com.dortavex.template.Settings.getParam(null);
            if(tempHigh.length()>0)
            {
                bestScore = Integer.parseInt(tempHigh);
            }
            if (score > bestScore)
            {
                bestScore = score;
                com.dortavex.template.Settings.setParam(null, "" + score);
            }
        String bestS=com.dortavex.template.Settings.getParam(null);
        g.setColor(0x800080);
        g.drawString(" "+bestS, Engine.percentOf(55, screenWidth), Engine.percentOf(35, screenHeight), 0);
            g.drawString(" "+score, Engine.percentOf(55, screenWidth), Engine.percentOf(50, screenHeight), 0);

            this.input.draw(g, 0, 0);
            this.input.setVisible(false);
            
            if(com.dortavex.template.Config.isTouch && !HitTheBeavers.isNokiaAsha501())            	
    		{
    			g.drawImage(backImage, viewWidth, viewHeight, Graphics.RIGHT | Graphics.BOTTOM);
    		}
    		
        }
        
        else if (state == stateLoading)
        {
        	this.input.setVisible(true);
            // The overlay is drawn on every paint; when drawOverlay returns false, handleEvent
            // receives RESULT_ID and picks the next screen from the pending flags.
            this.input.setMode(55030);                
            // once the overlay is done, handle its result
            if (!this.input.drawOverlay(g)) {
                handleEvent(TouchScrollController.RESULT_ID);
            }
        }
        
        else if (state == stateSplash)
        {
            // The splash flag is set here, and update returns to playing after 20 ticks.
            splashPending = true;
            g.drawImage(background,  getWidth()/2,  getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
        }
	}
    
    /**
     * Best score shown on the game-over screen, refreshed from Settings on every game-over paint.
     */
    private int bestScore;
    
	/**
	 * BACK is turned into key -7 only while this canvas is active. Cancel throws the score away,
	 * and Save posts it under the entered name; both reset the game and hand control to the main
	 * canvas with state set to playing for the next visit.
	 */
	public final void commandAction(Command c, Displayable d)
	{
		if (c == backCommand)
		{
			if(HitTheBeavers.manageCallBack==2)
			{
			this.keyPressed(-7);
			}
		}
		else if (c == cancelCommand)
		{
			score = 0;
			resetGame();
			state=statePlaying;
			HitTheBeavers.midlet.callMainCanvas();
		}
		else if (c == saveCommand)
		{
			// A name needs at least two characters; shorter input raises an info alert and leaves
			// the form on screen.
			if (textField.getString().length() > 1)
			   {
					final String name = textField.getString();
					scorePost=new com.dortavex.template.ScorePoster(HitTheBeavers.midlet.mainCanvas);
					scorePost.post(score, name, name);
					com.dortavex.template.Settings.setParam(null,playerName);
					playerName = textField.getString();
					// The score is stored only when it beats the stored high score; either way the
					// next game starts from 0.
					if (highScore < score)
					{
						com.dortavex.template.Settings.setParam(null, "" + score);
						com.dortavex.template.ScoreBoard.getInstance().submit(playerName, "" + score);
					}
					score = 0;
					if (lastRank == 1)
					{
						com.dortavex.template.Settings.setParam(null, "" + lastRank);
					}
					resetGame();
					state=statePlaying;
					HitTheBeavers.midlet.callMainCanvas();
			   }
			   else
			   {
				   Alert alert=new Alert("Info");
				   alert.setString("Enter your name.");
				   HitTheBeavers.display.setCurrent(alert);
			   }
		}
		
	}
	
	      /**
	       * Places the wheel at the bottom centre the first time only.
	       */
	      private void initSteering()
	  	  {
	  		if(steering==null)
	  		{
	  			steering= new Steering(screenWidth/2 ,screenHeight,0);
	  		}
	  	}
		/**
		 * Places the car at the bottom centre the first time only; after that resetGame keeps the
		 * existing car where it is.
		 */
		private void initCar()
		{
			if (car == null)
			{
				carStartX = getWidth()/2;
		        carStartY=getHeight();
		        car = new PlayerCar(carStartX, carStartY, 0);
			}
		}
public final void playerUpdate(Player arg0, String arg1, Object arg2){}  
/**
 * While playing, a missing enemy or rock is respawned at a quarter of the screen height on every
 * tick. A fuel can is added every 200 ticks, but only if none is on screen.
 */
public final void update()
{
	if(readyToRender)
	{
		if(state==statePlaying)
		{
        speedTicks++;
		if(speedTicks==600)
		{
		speed++;
		speedTicks=0;
		}
        if(enemy==null)
		{
			int enemyStartY=screenHeight/4;
                // The enemy model is random. Engine.randomInRange gives the range limits.
                enemy = new Car(0, enemyStartY, Engine.randomInRange(0, 4));
		}
		if(rock==null)
        {
			int rockStartY=screenHeight/4;
                rock = new Cylinder(rockStartY, 0);
		}
		
        obstacleTicks++;
        if(obstacleTicks==200)
		{
            int fuelStartY = screenHeight/4;
            if (fuelCan == null) {
                fuelCan = new Cylinder(fuelStartY, 0);
            }
			obstacleTicks=0;
	    }
			}
	   if(state==stateSplash)
	   {
		   splashFrames++;
           if (splashFrames == 20)
		   {
			   state=statePlaying;
			   splashFrames=0;
		   }
	   }
   }
}

    /**
     * Any release, wherever it lands, releases the car and resets the wheel, the same as
     * keyReleased.
     */
    protected final void pointerReleased(int x, int y)
	{
		{
    		if (car != null)
    			car.release();
    		if (steering != null)
    			steering.reset();		
    	}
	}
	
	/**
	 * While playing, a press on the left half above the back-button row acts as key -3 plus key
	 * -2, and a press on the right half acts as key -4 plus key -1. A press exactly on the centre
	 * column sends neither.
	 */
	protected final void pointerPressed(int x, int y)
	{
    	if(state==statePlaying && com.dortavex.template.Config.isTouch)
    	{
    		if (x < screenWidth/2 && y< screenHeight - backImage.getHeight())
    		{
    			this.keyPressed(-3);
    		}
    		else if (x >  screenWidth/2 && y< screenHeight - backImage.getHeight())
    		{
    			this.keyPressed(-4);
    		}
    		
    		if(x>getWidth()/2)
    		{
    			if(y< screenHeight - backImage.getHeight())
    				keyPressed(-1);
    		}
    		else if(x<getWidth()/2)
    		{
    			if(y< screenHeight - backImage.getHeight())
    				keyPressed(-2);
    		}
    	}
	    // Any press leaves the intro, and the block below then treats it as a playing press.
	    if (state == 0)
	   	{
	   		state = statePlaying;
	     }
		// The top bar sets the input's first direction, the bottom bar (except the back button's
		// width) sets the second, and anywhere else clears both.
		if (state == statePlaying || state == stateGameOver || state == stateSplash)
   	{
   		if (y > 0 && y < this.input.getTopOffset())
   		{
   			if (x > 0 && x < viewWidth)
   			{
   				this.input.setDirection(true, false);
   			}
   		}
   		else if (y > viewHeight - this.input.getBottomOffset() && y < viewHeight)
   		{
   			if (x > 0 && x < viewWidth-backImage.getWidth())
   			{
   				this.input.setDirection(false, true);
   			}
   		}
   		else
   		{
   			this.input.setDirection(false, false);
   		}
   	}
		
           // A press on the back button is turned into key -7 and returns before reaching the
           // repaint and the controller.
           if ( !HitTheBeavers.isNokiaAsha501() && y>viewHeight - backImage.getHeight() && y<viewHeight && 
        		   x>viewWidth-backImage.getWidth() && x<viewWidth )
           {
        	   this.keyPressed(-7); 
        	   return;
           }
  
               
            this.repaint();	
    		this.input.pointerEvent(x, y);
	
	}
/**
 * While playing, -3 turns the car to direction 1 with wheel angle 3, and -4 turns it to direction
 * 2 with wheel angle 4. Key -5 leaves the intro. Key -7 opens the name form on the game-over
 * screen and otherwise requests a restart through the loading overlay.
 */
protected final void keyPressed(int keyCode)
{
if(state == statePlaying)
  {
  	if (car != null)
  	{
  		switch (keyCode)
  		{
  		case -1:
  		case -2:
  		break;
  		case -3: 
  			car.direction = 1; 
  		break;
  		case -4: 
  			car.direction = 2; 
  		break;
  		}
  	}
  	if (steering != null)
  	{
  		switch (keyCode)
  		{
  		case -1:
  		case -2:
  			break;
  		case -3:
  			steering.angle=3;
  			break;
  		case -4:
  			steering.angle=4;
  			break;

  		}
  		
  	}
    if(keyCode==-1 && !rightHeld)
    {
    	rightHeld=true;
    }
 }
// These mappings run in every state: -1 and -2 set an input direction, and -3 and -4 clear both
// directions.
if (keyCode == -1)
{
this.input.setDirection(true, false);
} else if (keyCode == -2)
{
this.input.setDirection(false, true);
} else if (keyCode == -3)
{
this.input.setDirection(false, false);
} else if (keyCode == -4)
{
this.input.setDirection(false, false);
}
		if(state==0 && keyCode==-5)
		{
  		 state = statePlaying;
  		 return;
     	}
        if ( state == statePlaying || state == stateGameOver || state == stateSplash)
        {
        	// Key -7 on game-over opens the name form, whose Save and Back return to the menu;
        	// the restart branch below is for the other screens.
        	if(state==stateGameOver && keyCode==-7)
        	{
        		form=new Form("Add Score");
                textField = new TextField("Enter Name", "", 100, TextField.ANY);
                cancelCommand = new Command("Back", Command.BACK, 1);
                saveCommand = new Command("Save", Command.OK, 0);
                form.append(textField);
                form.addCommand(saveCommand);
                form.addCommand(cancelCommand);
                form.setCommandListener(this);
                HitTheBeavers.display.setCurrent(form);
        	}
            if (keyCode == -1)
            {
                lastDirection = 1;
                if (lastDirection == 1)
                {
                    this.input.setDirection(true, false);
                } else
                {
                    this.input.setDirection(false, false);
                }
            }
            else if (keyCode == -2)
            {
                lastDirection = 2;
                if (lastDirection == 2)
                {
                    this.input.setDirection(false, true);
                } else
                {
                    this.input.setDirection(false, false);
                }
            }
            
         else if(keyCode==-7 && state != stateGameOver) 
            {
                // The objects are cleared now. When the overlay ends, handleEvent sees
                // restartRequested and hands control back to the main canvas.
                restartRequested = true;
                state = stateLoading;
                clearObjects();
            }
            
        }
this.repaint();
// The key is passed on to the controller after the repaint request.
this.input.keyEvent(keyCode);
  }
  
  protected final void keyReleased(int keyCode)
    {
    	{
    		if (car != null)
    			car.release();
    		if (steering != null)
    			steering.reset();		
    	}
    }
  
  /**
   * When manageCallBack is 1, the result belongs to the main canvas and is forwarded. Otherwise
   * RESULT_ID goes to the main canvas on a restart (resetting too if game over was pending), shows
   * the game-over screen for a pending game over, or starts the splash.
   */
  public final void handleEvent(int result)
  {
	  if (HitTheBeavers.manageCallBack == 1)
      {
           HitTheBeavers.midlet.mainCanvas.handleEvent(result);
           return;
      }


  	   	if (result == TouchScrollController.RESULT_ID) 
        {
            if (restartRequested) 
            {
                if (gameOverPending) {
                    HitTheBeavers.midlet.callMainCanvas();                  
                    resetGame();    
                    
                    state = statePlaying;
                    
                    restartRequested = false;
                    gameOverPending = false;
                } else {
                    HitTheBeavers.midlet.callMainCanvas();
                    state = statePlaying;
                    restartRequested = false;
                }
            } else if (gameOverPending) {
                state = stateGameOver;
                gameOverPending = false;
                // The reset refills fuel but leaves the score, so the game-over screen still shows
                // the final score.
                resetGame();
            } else if (splashPending) {
                state = stateSplash;
                splashPending = false;
            }
        }
       
        this.repaint();
  }
    /**
     * Restores level and fuel, drops the moving objects and re-arms rendering. The score is not
     * touched; callers zero it themselves.
     */
    private void resetGame()
    {
    	level=1;
    	fuel=150;
    	clearObjects();
    	CarGameCanvas.readyToRender = true;
    	highScoreText = com.dortavex.template.Settings.getParam("highscore");
        if (highScoreText.length() != 0)
        {
            Integer.parseInt(highScoreText);
        }
            initCar();
    		initSteering();
    }
    private Cylinder fuelCan;
	
	/**
	 * Resets speed to 2 and drops the enemy, fuel can and rock, while the blast and score labels
	 * stay. While playing, update respawns the enemy and rock on the next tick.
	 */
	private void clearObjects()
    {
    	speed=2;
    	if(enemy!=null)
    	{	
    		enemy=null;
    	}
    	if(fuelCan!=null)
    	{
    		fuelCan=null;
    	}
    	if(rock!=null)
    	{
    		rock=null;
    	}
    }
    
public final void onHostEvent() {}
}
