package fielding;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/*************************************************************************************

	Class: SoundPlayer
		- Used for preparing and playing of sound samples, primarily .wav

*************************************************************************************/


final class SoundPlayer
{
	/** The prepared players, one per sound sample */
	private static Player[] players = { null, null, null, null, null, null };
	                                                                                          
	public SoundPlayer( FieldingGame game )
	{
		
	}
	
	
	// Loads all sound samples into prefetched players.
	public final void loadSounds()
	{
		// Indexes 0 to 5 passed to play and stop refer to these players in this order.
		players[0]  = this.createPlayer( "bathitball.wav", "audio/x-wav", false );
		players[1]  = this.createPlayer( "wickets.wav", "audio/x-wav", false );
		players[2]  = this.createPlayer( "crowd.wav", "audio/x-wav", false );
		players[3]  = this.createPlayer( "whoosh.wav", "audio/x-wav", false );
		players[4]  = this.createPlayer( "groan.wav", "audio/x-wav", false );
		players[5]  = this.createPlayer( "chime.wav", "audio/x-wav", false );
		
	}
	
	
	/**
	* Creates a player with prefetched data, that is the data necessary for playing the player is already loaded so that it's immediately ready to play
	* @param String filename The URL/name of the file
	* @param String contentType The content type of the file (mime-type)
	* @param boolean loop Not used
	* @return Player The player created, or null if it could not be created
	*/
	private Player createPlayer( String filename, String contentType, boolean loop )
	{
		// A refererence
		Player player = null;
		InputStream stream = null;
		
		// A name without a leading slash resolves relative to this class's package, so the jar
		// root is tried second.
		try
		{
			// Get the stream
			stream = this.getClass().getResourceAsStream( filename );
			
			//Fall back to the root of the jar
			if( stream == null ) {stream = this.getClass().getResourceAsStream( "/"+ filename );}
			
			// Create a player
			player = Manager.createPlayer( stream, contentType );
			
			// Prefetch the data
			player.prefetch();
			
			return player;
		}
		catch( MediaException ex )
		{
			// Write the description of the error in the logs
			System.out.println( ex.toString() );
		}
		// Catch expected errors
		catch( Exception ex )
		{
			// Write the description of the error in the logs
			System.out.println( ex.toString() );
		}
		// Any failure, including a resource missing in both places, leaves this slot null, and
		// the player and stream opened for it are closed.
		if( player != null ) {player.close();}
		try { if( stream != null ) {stream.close();} } catch( Exception ex ) {}
		return null;
	}
	
	
	
	/** Plays a sound from the beginning if sound is enabled
	* @param soundIndex Index of the sound to play
	*/
	public static void play( int soundIndex )
	{
		// Sound plays only when soundEnabled is exactly 1. Each step has its own try, so a failed
		// prefetch or rewind still lets start run, and a null player is silently ignored.
		if( FieldingGame.soundEnabled == 1 )
		{
			try
			{
				// Prefetch the data
				players[soundIndex].prefetch();
			}
			// Catch expected errors
			catch( Exception ex ) { }
			
			try
			{
				// Position the cursor at the beginning
				players[soundIndex].setMediaTime( 0 );
			}
			// Catch expected errors
			catch( Exception ex ){}
			
			try
			{
				// Play
				players[soundIndex].start();
			}
			// Catch expected errors
			catch( Exception ex )
			{
			}
		}
	}
	
	
	
	/** Stop a specific sound */
	public static void stop( int soundIndex )
	{
		// Only acts while soundEnabled is 1. Errors, including a null player, are ignored.
		if( FieldingGame.soundEnabled == 1 )
		{
			if( players == null ){return;}
			
			try
			{
				players[soundIndex].stop();
			}
			catch ( Exception ex )
			{
			}
		}
	}
}
