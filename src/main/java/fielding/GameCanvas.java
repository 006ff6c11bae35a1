package fielding;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*************************************************************************************

	Class: GameCanvas
		- Runs the main loop, forwards input and painting to the game and
		  offers shadowed text drawing helpers.

	Implements:			 Runnable

*************************************************************************************/


// Handles important graphics methods and tasks
// Doesn't extend to represent a Canvas; rather it gives the Canvas access to update itself.
final class GameCanvas implements Runnable
{
    private static Graphics graphics = null;
    private static Font font = null;
	public static int fontHeight = 8;	//initial value until the font is loaded

	public wwMain  app   = null;
	private static FieldingGame game  = null;
	private volatile boolean  stopped;
	static boolean fullCanvasMode = false;


	// The device-dependent canvas created by CanvasFactory.
	static Canvas canvas;


	// Platform / device metadata
	public static  String  platform  = null;



	// Each run through the loop num of frames
	private static long frameCount;
	
	
	//Default Constructor
	GameCanvas()
	{
		this.stopped = false;
		
		// CanvasFactory reads this, so the engine must be built before the factory.
		platform = System.getProperty( "microedition.platform" );
	}
	
	
	//Stores the application and canvas, loads the font, creates the game and starts the loop thread
	final void startGame( wwMain parentApp, Canvas deviceCanvas )
	{
		this.app = parentApp;
		// canvas must be set before the thread starts, because run calls repaint on it without a
		// null check.
		canvas   = deviceCanvas;
		font = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
		fontHeight = font.getHeight();
		game = new FieldingGame( this );
		new Thread( this ).start();
	}
	
	
	
	//Signals the main loop to end
	public final void stopLoop()
	{
		this.stopped  = true;
	}
	
	
	
	//Returns current canvas width
	public static int getScreenWidth()
	{
		return canvas.getWidth();
	}
	
	//Returns current canvas height
	public static int getScreenHeight()
	{
		return canvas.getHeight();
	}
	
	
	
	
	
	// Primary game loop, run on its own thread.  Every 100 ms it updates the game
	// and repaints the screen.
	public final void run()
	{
		long now;
		long nextUpdate = System.currentTimeMillis();
		
		while( !this.stopped )
		{
			now = System.currentTimeMillis();
			
			// Updates happen at most every 100 ms. The 10 ms sleep below only sets how often this
			// is checked, so a frame can start up to about 10 ms late.
			if( now >= nextUpdate )
			{
				GameCanvas.frameCount ++;
				
				//Handle non-UI-related game processing logic.
				if( null != GameCanvas.game )	{ GameCanvas.game.tick(); }
				
				//Refresh the screen
				canvas.repaint();
				// Blocks until paint has run, so the next tick does not overlap this frame's
				// drawing.
				canvas.serviceRepaints();
				
				nextUpdate = System.currentTimeMillis();
				// Measured from this frame's start, so tick and paint time count toward the 100
				// ms. A frame at 1000 ms allows the next one at 1100 ms.
				nextUpdate = now + 100;
			}
			
			
			try
			{
				Thread.sleep( 10 );
			}
			catch( InterruptedException ex )
			{
				// Do nothing
			} 

		}
	}
	
	
	
	
	
	// keyReleased events
	static void handleKeyRelease( int keyCode )
	{
		int gameAction = canvas.getGameAction( keyCode );
		
		switch( keyCode )
		{
			case Canvas.KEY_NUM4:
			{
				FieldingGame.key4Pressed = false;
				break;
			}
			
			case Canvas.KEY_NUM5:
			{
				FieldingGame.firePressed = false;
				break;
			}
				
			case Canvas.KEY_NUM8:
			{
				FieldingGame.key8Pressed = false;
				break;
			}
			
			case Canvas.KEY_NUM6:
			{
				FieldingGame.key6Pressed = false;
				break;
			}
			
			case Canvas.KEY_NUM2:
			{
				FieldingGame.key2Pressed = false;
				break;
			}
			
			
			// The following are primary application keys
			case Canvas.KEY_NUM0:
			{
				// These two flags are set on release, not on press, and are never cleared here.
				FieldingGame.zeroReleased = true;
				break;
			}
				
			case Canvas.KEY_POUND:
			{
				FieldingGame.selectPound         = false; // confirm action
				FieldingGame.poundReleased    = true;
				break;
			}
				
			case Canvas.KEY_STAR:
			{
				FieldingGame.selectStar = false; // secondary action	
				break;
			}
		}
		
		// Directions are handled here only when the canvas does not report them itself
		switch( gameAction )
		{
			// With FullCanvas, class a clears the arrows by key code, so they are skipped here.
			// FIRE is handled in both modes.
			case Canvas.DOWN:
			{
				if( !fullCanvasMode ) { FieldingGame.downPressed = false; }
				break;
			}
			case Canvas.LEFT:
			{
				if( !fullCanvasMode ) { FieldingGame.leftPressed = false; }
				break;
			}
			case Canvas.RIGHT:
			{
				if( !fullCanvasMode ) { FieldingGame.rightPressed = false; }
				break;
			}
			case Canvas.UP:
			{
				if( !fullCanvasMode ) { FieldingGame.upPressed = false; }
				break;
			}
			case Canvas.FIRE:
			{
				FieldingGame.selectCentre = false;
				break;
			}
		}
		return;
	}
	
	
	// keyRepeated and keyPressed events
	static void handleKeyPress( int keyCode )
	{
		int gameAction = canvas.getGameAction( keyCode );

		switch( keyCode )
		{
			case Canvas.KEY_NUM4:
			{
				FieldingGame.key4Pressed	    = true;
				FieldingGame.key4Tapped    = true;
				break;
			}
			case Canvas.KEY_NUM5:
			{
				FieldingGame.firePressed = true;
				break;
			}
			case Canvas.KEY_NUM6:
			{
				FieldingGame.key6Pressed    = true;
				FieldingGame.key6Tapped   = true;
				break;
			}
			case Canvas.KEY_NUM8:
			{
				FieldingGame.key8Pressed 	= true;
				// Key 8 sets key8Tapped on press; the release handler leaves it untouched.
				FieldingGame.key8Tapped		= true;
				break;
			}
			case Canvas.KEY_NUM2:
			{
				FieldingGame.key2Pressed       = true;
				FieldingGame.key2Tapped    = true;
				break;
			}
			
			
			// The following are primary application keys
			case Canvas.KEY_POUND:
			{
				FieldingGame.selectPound = true; // confirm action
				break;
			}
			case Canvas.KEY_STAR:
			{
				FieldingGame.selectStar = true; // secondary action		
				break;
			}
			default:
			{
				//do nothing
				break;
			}
		}
		
		
		
		switch( gameAction )
		{
			case Canvas.DOWN:
			{
				if( !fullCanvasMode )
				{
					FieldingGame.downPressed = true;
					FieldingGame.downTapped = true;
				}
				break;
			}
			case Canvas.LEFT:
			{
				if( !fullCanvasMode )
				{
					// Ignored while key 4 is held, since it may report LEFT as well
					if( !FieldingGame.key4Pressed && !FieldingGame.key4Tapped )  {  FieldingGame.leftPressed = true; FieldingGame.leftTapped = true; } 
				}
				break;
			}
			case Canvas.RIGHT:
			{
				if( !fullCanvasMode )
				{
					FieldingGame.rightPressed = true;
					FieldingGame.rightTapped = true;
				}
			   
				break;
			}
			case Canvas.UP:
			{
				if( !fullCanvasMode )
				{
					FieldingGame.upPressed = true;
					FieldingGame.upTapped = true;
				}
				break;
			}
			case Canvas.FIRE:
			{
				FieldingGame.selectCentre = true;
				break;
			}
			default:
			{
				//do nothing
				break;
			}
		}
		if( null != game )
		{
			// Runs after all flags are updated, so handleInput sees this key's state.
			game.handleInput();
		}
	}
	
	
	
	
	
	//Paints a frame through the game
	static void drawFrame( Graphics g )
	{
		// Kept for the text helpers, which return early until the first paint. The MIDP Graphics
		// object is only meant for use during paint.
		graphics = g;
		g.setFont( font );
		
		if( null != game )  //only if initialized
		{
			game.paint( g );
		}
	}
	
	
	
	//Anchored version
	static void drawText( String txt, int hpos, int vpos, int color, int shadeColor, int anchor )
	{
		if( null == graphics ){ return; }
		
		// The shadow is drawn first, one pixel down and right, so the main text lies over it.
		graphics.setColor( shadeColor );				//Draw shadow effect
		graphics.drawString( txt, hpos + 1, vpos + 1, anchor );
		
		graphics.setColor( color );	//Draw overlayed text
		graphics.drawString( txt, hpos, vpos, anchor );
	}
	
	
	//Top-left anchored version
	static void drawText( String txt, int hpos, int vpos, int color, int shadeColor )
	{
		if( null == graphics ){ return; }
		
		graphics.setColor( shadeColor );				//Draw shadow effect
		graphics.drawString( txt, hpos + 1, vpos + 1, Graphics.TOP|Graphics.LEFT );
		
		graphics.setColor( color );	//Draw overlayed text
		graphics.drawString( txt, hpos, vpos, Graphics.TOP|Graphics.LEFT );
	}
	
	
	static void drawText( String txt, int vpos, int color, int shadeColor )
	{
		if( null == graphics || null == font ){ return; }
		
		// Centers on FieldingGame.screenWidth. For example, width 176 and text 60 wide give hpos
		// (176 - 60) / 2 = 58.
		int hpos = ( FieldingGame.screenWidth - font.stringWidth( txt ) ) >> 1;
		graphics.setColor( shadeColor );				//Draw shadow effect
		graphics.drawString( txt, hpos + 1, vpos + 1, Graphics.TOP|Graphics.LEFT );
		
		graphics.setColor( color );	//Draw overlayed text
		graphics.drawString( txt, hpos, vpos, Graphics.TOP|Graphics.LEFT );
	}
}
