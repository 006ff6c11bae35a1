package fielding;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.WRAPPER;

/*************************************************************************************

	Class: wwMain
		- Initializes the display, the engine and the MIDlet methods


	Extends:			MIDlet
	Implements:			CommandListener

*************************************************************************************/


// Ran by the device upon request to launch the application and/or to destroy it.
// Standard MIDlet implementation, control logic, screen and etc;
public class wwMain extends MIDlet implements CommandListener
{
	//Primary device interface resources
	public static Display display;
	
	//Primary device engine
	private static GameCanvas         engine;
	private static CanvasFactory canvasFactory;
	
	
	//Menu and Game "modes" of the application
	public static int screenMenu   = 0;
	public static int screenGame   = screenMenu + 1;
	public static int startScreen  = 1;
	public static int gameScreen   = 3;
	
	//Max overs constant
	public static int maxOvers   = 99;
	
	
	
	
	//Inits necessary things for startApp()
	public final void initDisplay()
	{
		// Must run before startApp, which shows GameCanvas.canvas through display.
		display = Display.getDisplay( this );
		// GameCanvas comes before CanvasFactory because the factory reads the platform name the
		// engine sets.
		engine = new GameCanvas();
		canvasFactory = new CanvasFactory();
			//startGame also creates the game and starts its loop thread
		engine.startGame( this, canvasFactory.createCanvas() );
	}



		
	public void startApp()
	{
		if( display == null ) { initDisplay(); }
		//Show the game canvas
		display.setCurrent( GameCanvas.canvas );
	}
	
	/**
	 * The game loop keeps running while paused.
	 */
	public void pauseApp()
	{
		// Game doesn't touch this function
	}
	
	
	// Called when the AMS terminates the MIDlet.
	// The game loop is stopped here so that its thread does not keep running.
	public void destroyApp( boolean unconditional )
	{
		display.setCurrent( null );
		// Stops the loop thread, which exits after its current sleep or frame.
		engine.stopLoop();
		WRAPPER.onDestroy( this );
	}
	
	
	/** Standard commandAction() method called by the device's UI to handle certain user events
		Currently unused.
	*/
	public void commandAction( Command c, Displayable d )
	{
		//Nothing for this application
	}
}
