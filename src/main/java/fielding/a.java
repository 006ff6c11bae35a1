package fielding;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/************************************************************************************

	Class: a
		- Canvas that receives device input events and forwards painting to
		  GameCanvas.drawFrame().  This class extends FullCanvas for Nokia devices,
		  while f extends Canvas for all other devices.  It is created by name
		  in CanvasFactory.

	Extends:			 FullCanvas

*************************************************************************************/


class a extends FullCanvas
{
	/**
	 * Runs after the shared handler. With this canvas fullCanvasMode is set, so the direction
	 * flags are cleared only here.
	 */
	protected void keyReleased( int keyCode )
	{
		GameCanvas.handleKeyRelease( keyCode );

		switch( keyCode )
		{
			// Key codes -1 to -4, -6 and -7 are the FullCanvas arrow and soft key codes.
			case -1:
			{
				FieldingGame.upPressed = false;
				return;
			}
			case -2:
			{
				FieldingGame.downPressed = false;
				return;
			}
			case -3:
			{
				FieldingGame.leftPressed = false;
				return;
			}
			case -4:
			{
				FieldingGame.rightPressed = false;
				return;
			}
			case -6:
			{
				FieldingGame.selectSoftKey = false;
				return;
			}
			case -7:
			{
				FieldingGame.backPressed = false;
				return;
			}
		}
		return;
	}

	/**
	 * Flags are set before handleKeyPress so that game.handleInput, called at its end, sees them.
	 */
	protected void keyPressed( int keyCode )
	{
		switch( keyCode )
		{
			case -1:
			{
				FieldingGame.upPressed = true;
				FieldingGame.upTapped = true;
				break;
			}
			case -2:
			{
				FieldingGame.downPressed = true;
				FieldingGame.downTapped = true;
				break;
			}
			case -3:
			{
				FieldingGame.leftPressed = true;
				FieldingGame.leftTapped = true;
				break;
			}
			case -4:
			{
				FieldingGame.rightPressed = true;
				FieldingGame.rightTapped = true;
				break;
			}
			case -6:
			{
				FieldingGame.selectSoftKey = true;
				break;
			}
			case -7:
			{
				FieldingGame.backPressed = true;
				break;
			}
		}

		GameCanvas.handleKeyPress( keyCode );
	}

	/**
	 * Repeats set the flags again and call handleInput again while a key is held.
	 */
	protected void keyRepeated( int keyCode )
	{
		keyPressed( keyCode );
	}

	protected void paint( Graphics paramGraphics )
	{
		GameCanvas.drawFrame( paramGraphics );
	}
}
