package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the wrapper library that wwMain.destroyApp calls last, which no registry serves:
 * it hands the end of the MIDlet to the host.
 */
public class WRAPPER
{
	public static void onDestroy( MIDlet midlet )
	{
		midlet.notifyDestroyed();
	}
}
