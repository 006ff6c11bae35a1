package fielding;

import javax.microedition.lcdui.Canvas;

/*************************************************************************************

	Class: CanvasFactory
		- Selects the Canvas class to use: the FullCanvas based class when the
		  device supports it, otherwise a default class which extends Canvas.

*************************************************************************************/


final class CanvasFactory
{
	private boolean fullCanvasSupported;
	
	
	// Constructor
	CanvasFactory()
	{
		this.fullCanvasSupported = false;
		// The FullCanvas check runs only when GameCanvas has read a platform name, so GameCanvas
		// must be constructed first.
		if( GameCanvas.platform != null )
		{
			try
			{
				// Throwable is caught so that both exceptions and linkage errors count as
				// unsupported.
				Class.forName( "com.nokia.mid.ui.FullCanvas" );
				this.fullCanvasSupported = true;
			}
			catch( Throwable t )
			{
				//FullCanvas not supported
			}
		}
	}
	
	
	
	
	//Creates a device-dependent Canvas instance; the FullCanvas based class when supported,
	//otherwise the plain Canvas class. Returns null if neither can be created.
	final Canvas createCanvas()
	{
		if( this.fullCanvasSupported )
		{
			try
			{
				// Loaded by name so that class a and its FullCanvas reference are only touched
				// when supported.
				Class nokiaClass  = Class.forName( "fielding.a" );
				GameCanvas.fullCanvasMode = true;
				return ( Canvas )nokiaClass.newInstance();
			}
			catch( Throwable t )
			{
				//Fall back to the plain canvas, which is not full-screen
				GameCanvas.fullCanvasMode = false;
			}
		}
		
		try
		{
			Class canvasClass  = Class.forName( "fielding.f" );
			return ( Canvas )canvasClass.newInstance();
		}
		catch( Throwable t )
		{
			//No specific canvas
		}
			
		return null;
	}
}
