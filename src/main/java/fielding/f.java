package fielding;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*************************************************************************************

	Class: f
		- Receives device input events on devices without FullCanvas.
		  It is created by name in CanvasFactory.

	Extends:			 Canvas

*************************************************************************************/



// Receives device input events.
// Events are immediately forwarded to GameCanvas so nothing really happens here.
class f extends Canvas
{
	protected void keyReleased( int keyCode )
	{
		GameCanvas.handleKeyRelease( keyCode );
		return;
	}
	
	/**
	 * Direction flags come from game actions in GameCanvas, since fullCanvasMode stays false with
	 * this canvas.
	 */
	protected void keyPressed( int keyCode )
	{
		GameCanvas.handleKeyPress( keyCode );
	}
	
	/**
	 * Repeats are handled as presses, so handleInput runs again while a key is held.
	 */
	protected void keyRepeated( int keyCode )
	{
		GameCanvas.handleKeyPress( keyCode );
	}
	
	protected void paint( Graphics g )
	{
		GameCanvas.drawFrame( g );
	}
}
