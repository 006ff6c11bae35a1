package fielding;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts fielding.wwMain in MicroEmulator's headless launcher (memory RMS), presses the device's
 * buttons as a player does, and reads what the running game holds. The MIDlet's classes are the
 * host's own, loaded by its MIDlet class loader, so they are read by reflection.
 */
final class Host
{
	MIDlet midlet;

	static Host start()
	{
		// Device size 240 by 320. Pixel coordinates and stump positions that the tests check
		// assume this 240-pixel width.
		Headless.main( new String[] { "--resizableDevice", "240", "320", "fielding.wwMain" } );
		Host host = new Host();
		host.attach();
		return host;
	}

	/** Ends the MIDlet and starts it again in the same host, with the same record store. */
	void restart()
	{
		stop();
		( (Common)MIDletBridge.getMicroEmulator() ).initMIDlet( true );
		attach();
	}

	private void attach()
	{
		// Waits for a MIDlet other than the previous one, so a restart is not satisfied by the old
		// instance. Lookups that throw while the game loads count as not yet.
		waitFor( "the game", () -> MIDletBridge.getCurrentMIDlet() != midlet
				&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals( "fielding.wwMain" )
				&& stat( "GameCanvas", "game" ) != null );
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	/** Writes a record of the game's store, adding the records before it as empty ones. */
	static void record( int id, byte[] data ) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore( "FieldingChallenge", true );
		// RMS ids start at 1, and setRecord needs the id to exist. From an empty store, id 2 adds
		// two empty records and then overwrites the second. This counts on no record having been
		// deleted.
		while( store.getNumRecords() < id ) { store.addRecord( new byte[0], 0, 0 ); }
		store.setRecord( id, data, 0, data.length );
		store.closeRecordStore();
	}

	static byte[] record( int id ) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore( "FieldingChallenge", true );
		try { return store.getRecord( id ); } finally { store.closeRecordStore(); }
	}

	/** Record 1: difficulty 1, sound, unlocked level, then five scores of four bytes, high first. */
	static byte[] progress( int sound, int unlocked, int... scores )
	{
		// Three header bytes plus five 4-byte scores make 23. Scores not given stay zero, and more
		// than five overflow the array. 300 is stored as 0, 0, 1, 44.
		byte[] data = new byte[23];
		data[0] = 1;
		data[1] = (byte)sound;
		data[2] = (byte)unlocked;
		for( int i = 0; i < scores.length; i++ )
		{
			for( int b = 0; b < 4; b++ ) { data[3 + i * 4 + b] = (byte)( scores[i] >> ( 24 - 8 * b ) ); }
		}
		return data;
	}

	/** The colour of a pixel of the host's screen. */
	int pixel( int x, int y ) throws Exception
	{
		// emulatorContext is private in Common, hence the reflection.
		Field f = Common.class.getDeclaredField( "emulatorContext" );
		f.setAccessible( true );
		Image screen = (Image)( (EmulatorContext)f.get( MIDletBridge.getMicroEmulator() ) ).getDisplayComponent().getDisplayImage();
		int[] rgb = new int[1];
		screen.getRGB( rgb, 0, 1, x, y, 1, 1 );
		// Alpha is dropped, so compare with 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	/** Leaves the menus' splash screens for the main menu. */
	void toMenu()
	{
		// Two presses pass screens 13 and 12; screen 0 then waits for a key.
		press( "1" );
		press( "1" );
		waitFor( "press a key", () -> num( "screenId" ) == 0 );
		press( "1" );
		waitFor( "the main menu", () -> num( "screenId" ) == 4 );
	}

	/** Chooses item n of the current menu, counted from the top, and waits for the screen. */
	void choose( int n, int screen )
	{
		// There is no time limit here, so item n must be reachable by DOWN.
		while( num( "menuSelection" ) != n )
		{
			press( "DOWN" );
		}
		press( "SELECT" );
		waitFor( "screen " + screen, () -> num( "screenId" ) == screen );
	}

	/**
	 * Plays one round from its popup: aims with 2, 4, 6 and 8 at the stumps, or 20 pixels to their
	 * right, starts the power with 5 and throws with 5 in the mid band, or lets the power run out.
	 */
	void round( boolean hit, boolean midPower )
	{
		// A key dismisses the round's popup only if aiming has not begun.
		if( num( "playMode" ) != 1 ) { press( "1" ); }
		waitFor( "the aim", () -> !is( "introRunning" ) && num( "playMode" ) == 1 );
		int x = num( "stumpsX" ) + ( hit ? 0 : 20 );
		int y = num( "stumpsY" );
		// An aim within 2 pixels counts. At most 40 presses each way, so an aim that never gets
		// there still goes on to the throw.
		for( int i = 0; i < 40 && Math.abs( num( "ballTargetX" ) - x ) > 2; i++ )
		{
			press( num( "ballTargetX" ) < x ? "6" : "4" );
		}
		for( int i = 0; i < 40 && Math.abs( num( "ballTargetY" ) - y ) > 2; i++ )
		{
			press( num( "ballTargetY" ) < y ? "8" : "2" );
		}
		press( "5" );
		if( midPower )
		{
			// A meter of 24 or more is taken as the mid band.
			waitFor( "the mid band", () -> num( "powerMeter" ) >= 24 );
			press( "5" );
		}
		waitFor( "the end of the round", () -> is( "roundOver" ) );
	}

	void stop()
	{
		// Only a MIDlet still running is destroyed, and failures on the way out are ignored.
		if( midlet != null && MIDletBridge.getCurrentMIDlet() == midlet )
		{
			try { MIDletBridge.getMIDletAccess( midlet ).destroyApp( true ); } catch( Exception ex ) { }
		}
	}

	/**
	 * Presses and releases the device button of that name: SOFT1, SOFT2, SELECT, UP, 5, ...
	 * On the menu screens it first waits out the game's 300 ms between two keys, as a player does.
	 */
	void press( String name )
	{
		// While transitioning, keys before nextTickTime would be lost.
		if( num( "transitioning" ) != 0 )
		{
			waitFor( "the menu to take keys", () -> ( (Number)get( "nextTickTime" ) ).longValue() < System.currentTimeMillis() );
		}
		J2SEInputMethod input = (J2SEInputMethod)DeviceFactory.getDevice().getInputMethod();
		for( Object b : DeviceFactory.getDevice().getButtons() )
		{
			J2SEButton button = (J2SEButton)b;
			if( button.getName().equals( name ) )
			{
				// Held a little longer than one 100 ms frame, so that the game's loop sees it.
				input.buttonPressed( button, '\0' );
				pause( 110 );
				input.buttonReleased( button, '\0' );
				// Gap so that the next press is seen as a new key.
				pause( 40 );
				return;
			}
		}
		throw new IllegalArgumentException( name );
	}

	Object stat( String cls, String name )
	{
		try
		{
			// The MIDlet's loader, not the test's: one class loaded by two loaders would hold two
			// separate sets of statics.
			ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			Field f = loader.loadClass( "fielding." + cls ).getDeclaredField( name );
			f.setAccessible( true );
			return f.get( null );
		}
		catch( Exception ex )
		{
			throw new RuntimeException( ex );
		}
	}

	/** A field of the running FieldingGame, static or not. */
	Object get( String name )
	{
		try
		{
			// Field.get ignores the object for a static field, so both kinds are read here.
			Object game = stat( "GameCanvas", "game" );
			Field f = game.getClass().getDeclaredField( name );
			f.setAccessible( true );
			return f.get( game );
		}
		catch( Exception ex )
		{
			throw new RuntimeException( ex );
		}
	}

	void set( String name, Object value ) throws Exception
	{
		Object game = stat( "GameCanvas", "game" );
		Field f = game.getClass().getDeclaredField( name );
		f.setAccessible( true );
		f.set( game, value );
	}

	void call( String method ) throws Exception
	{
		Object game = stat( "GameCanvas", "game" );
		Method m = game.getClass().getDeclaredMethod( method );
		m.setAccessible( true );
		m.invoke( game );
	}

	int num( String name )
	{
		return ( (Number)get( name ) ).intValue();
	}

	boolean is( String name )
	{
		return (Boolean)get( name );
	}

	void waitFor( String what, BooleanSupplier cond )
	{
		// 15 s limit. A condition that throws counts as false, so fields read before the game
		// exists just retry.
		long end = System.currentTimeMillis() + 15000;
		while( true )
		{
			try { if( cond.getAsBoolean() ) return; } catch( RuntimeException ex ) { }
			if( System.currentTimeMillis() > end ) throw new AssertionError( "timed out waiting for " + what );
			pause( 20 );
		}
	}

	static void pause( long ms )
	{
		try { Thread.sleep( ms ); } catch( InterruptedException ex ) { }
	}
}
