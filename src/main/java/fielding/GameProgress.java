package fielding;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*************************************************************************************

	Class: GameProgress
		- Persistently tracks game progress using RMS (Record Management System),
		  a built-in feature of the MIDP.
		  Record 1 holds the game settings and high scores, record 2 the options.

**************************************************************************************/


// This class persistently tracks game progress using
// RMS (Record Management System), a built-in feature of the MIDP.
final class GameProgress
{
	/**
	 * Each public method opens the store and closes it again before returning.
	 */
	private Alert      alert;
	private RecordStore store;
	private FieldingGame game   = null;
	
	
	//Constructor
	GameProgress( FieldingGame g )
	{
		this.game   = g;
		this.alert  = new Alert( "Warning" );
	}
	
	// Stores in-game settings for persistence
	// Parameters: None 
	// Returns: None
	public final void save()
	{
		this.openStore();
		this.writeGameRecord();
		this.closeStore();
	}
	
	
	// Restores in-game settings and high scores
	public final void load()
	{
		this.openStore();
		
		
		// If the store could not be opened, the current values are kept.
		if( null != this.store )
		{
			try
			{
				//On the first run record 1 does not exist yet, so it is written first.
				if( this.store.getNumRecords() == 0 )
				{
					this.writeGameRecord();
				}
				
				byte[] recordData;
				
				//GAME settings
				recordData	= this.store.getRecord( 1 );
				// Record 1 layout is difficulty, sound and unlocked level, then five scores of
				// four bytes each, most significant first: 3 + 5 * 4 = 23. A record of any other
				// length is ignored, and the fields keep their values.
				if( recordData.length == 23 )
				{
					FieldingGame.difficultySetting = recordData[0];
					FieldingGame.soundEnabled = recordData[1];
					this.game.unlockedLevel = recordData[2];
					// The & 0xff stops each byte's sign from spreading into the higher bits. For
					// example, bytes 0, 0, 1, 44 give 256 + 44 = 300.
					this.game.highScore1 = ( (recordData[3]&0xff)<<24 ) | ( (recordData[4]&0xff) <<16 ) | ( (recordData[5]&0xff)<<8 ) | (recordData[6]&0xff);
					this.game.highScore2 = ( (recordData[7]&0xff)<<24 ) | ( (recordData[8]&0xff) <<16 ) | ( (recordData[9]&0xff)<<8 ) | (recordData[10]&0xff);
					this.game.highScore3 = ( (recordData[11]&0xff)<<24 ) | ( (recordData[12]&0xff) <<16 ) | ( (recordData[13]&0xff)<<8 ) | (recordData[14]&0xff);
					this.game.highScore4 = ( (recordData[15]&0xff)<<24 ) | ( (recordData[16]&0xff) <<16 ) | ( (recordData[17]&0xff)<<8 ) | (recordData[18]&0xff);
					this.game.highScore5 = ( (recordData[19]&0xff)<<24 ) | ( (recordData[20]&0xff) <<16 ) | ( (recordData[21]&0xff)<<8 ) | (recordData[22]&0xff);
				}
				

			}
			catch( RecordStoreException rse )
			{
				System.out.println( "Cannot Restore Any Options." );
			}
		}
		
		this.closeStore();
	}
	
	public final void saveGame()
	{
		this.openStore();
		this.writeOptionsRecord();
		this.closeStore();
	}
	
	
	public final void restore()
	{
		this.openStore();
		
		if( null != this.store )
		{
			try
			{
				//On the first run neither record exists yet; record 2 can only follow record 1,
				//so whichever records are missing are written first.
				if( this.store.getNumRecords() == 0 )
				{
					this.writeGameRecord();
					this.writeOptionsRecord();
				}
				else if( this.store.getNumRecords() == 1 )
				{
					this.writeOptionsRecord();	
				}
				
				byte[] recordData;
				
				//OPTION settings
				recordData	= this.store.getRecord( 2 );
				// Record 2 layout is lives in one byte, then the score in four bytes, most
				// significant first.
				if( recordData.length == 5 )
				{
					// lives is stored as one signed byte, so only values from -128 to 127 survive
					// a save and load.
					this.game.lives      = recordData[0];
					FieldingGame.score = ( (recordData[1]&0xff)<<24 ) | ( (recordData[2]&0xff) <<16 ) | ( (recordData[3]&0xff)<<8 ) | (recordData[4]&0xff);
				}
			}
			catch( RecordStoreException rse )
			{
				System.out.println( "Cannot Restore Any Options." );
			}
		}
		
		this.closeStore();
	}
	
	
	public final boolean hasSave()
	{
		boolean hasOptions = false;
		
		this.openStore();

		
		if( null != this.store )
		{
			try
			{
				//On the first run neither record exists yet; record 2 can only follow record 1,
				//so whichever records are missing are written first.
				if( this.store.getNumRecords() == 0 )
				{
					this.writeGameRecord();
					this.writeOptionsRecord();
				}
				else if( this.store.getNumRecords() == 1 )
				{
					this.writeOptionsRecord();	
				}
				
				byte[] recordData;
				
				//OPTION settings
				recordData	= this.store.getRecord( 2 );
				// Options count as present only if a 5 byte record 2 holds lives above zero. When
				// record 2 was just created here, that is the current lives.
				if( recordData.length == 5 && recordData[0] > 0 )
				{
					hasOptions = true;
				}
			}
			catch( RecordStoreException rse )
			{
				System.out.println( "Cannot Restore Any Options." );
			}
		}
		
		this.closeStore();
		
		return hasOptions;
	}
	
	
	//Opens a place to store information (RMS), and creates it if it doesn't exist
	private void openStore()
	{
		try
		{
			// true creates the store on first use. RMS numbers records from 1, so the first record
			// added is record 1 and the second is record 2.
			this.store = RecordStore.openRecordStore( "FieldingChallenge", true );
		}
		catch( RecordStoreException ex )
		{
			this.alert.setString( "Could not access options storage" );
			System.out.println( "Could not access options storage" );
			// A null store turns every load and save into a no-op.
			wwMain.display.setCurrent( this.alert );
			this.store = null;
		}
	}
	
	
	//Writes the options as one 5 byte array into record 2.
	private void writeOptionsRecord()
	{
		if( null != this.store )
		{
			byte[] recordData   = new byte[5];
			
			recordData[0] = (byte)this.game.lives;
			// The byte cast keeps only the low eight bits, so >>> and >> give the same byte here.
			recordData[1] = (byte)( FieldingGame.score >>> 24 );
			recordData[2] = (byte)( FieldingGame.score >> 16 );
			recordData[3] = (byte)( FieldingGame.score >> 8 );
			recordData[4] = (byte)FieldingGame.score;
				
			try
			{
				//On the first run record 1 does not exist yet, so it is written before record 2.
				if( this.store.getNumRecords() == 0 )
				{
					this.writeGameRecord();
					this.store.addRecord( recordData, 0, recordData.length );
				}
				//record 2 exists
				else if( this.store.getNumRecords() == 2 )
				{
					this.store.setRecord( 2, recordData, 0, recordData.length );
				}
				else if( this.store.getNumRecords() == 1 )	//record 2 doesn't exist yet, and record 1 already exists
				{
					this.store.addRecord( recordData, 0, recordData.length );	
				}
			}
			catch( RecordStoreException rse )
			{
				// Save failures only set the alert text; the alert is not shown here.
				this.alert.setString( "Could not save options" );
			}
		}
	}
	
	
	
	//Writes the game settings and high scores as one 23 byte array into record 1.
	private void writeGameRecord()
	{
		if( null != this.store )
		{
			byte[] recordData   = new byte[23];
			
			recordData[0] = (byte)( FieldingGame.difficultySetting );
			recordData[1] = (byte)( FieldingGame.soundEnabled );
			recordData[2] = (byte)this.game.unlockedLevel;
			//High scores follow, four bytes each, most significant byte first.
			recordData[3] = (byte)( this.game.highScore1 >>> 24 );
			recordData[4] = (byte)( this.game.highScore1 >> 16 );
			recordData[5] = (byte)( this.game.highScore1 >> 8 );
			recordData[6] = (byte)( this.game.highScore1 );

			recordData[7] = (byte)( this.game.highScore2 >>> 24 );
			recordData[8] = (byte)( this.game.highScore2 >> 16 );
			recordData[9] = (byte)( this.game.highScore2 >> 8 );
			recordData[10] = (byte)( this.game.highScore2 );

			recordData[11] = (byte)( this.game.highScore3 >>> 24 );
			recordData[12] = (byte)( this.game.highScore3 >> 16 );
			recordData[13] = (byte)( this.game.highScore3 >> 8 );
			recordData[14] = (byte)( this.game.highScore3 );

			recordData[15] = (byte)( this.game.highScore4 >>> 24 );
			recordData[16] = (byte)( this.game.highScore4 >> 16 );
			recordData[17] = (byte)( this.game.highScore4 >> 8 );
			recordData[18] = (byte)( this.game.highScore4 );

			recordData[19] = (byte)( this.game.highScore5 >>> 24 );
			recordData[20] = (byte)( this.game.highScore5 >> 16 );
			recordData[21] = (byte)( this.game.highScore5 >> 8 );
			recordData[22] = (byte)( this.game.highScore5 );
				
			try
			{
				if( this.store.getNumRecords() == 0 )
				{
					this.store.addRecord( recordData, 0, recordData.length );
				}
				else
				{
					this.store.setRecord( 1, recordData, 0, recordData.length );
				}
			}
			catch( RecordStoreException rse )
			{
				this.alert.setString( "Could not save options" );
			}
		}
	}
	
	
	//Releases resources, RMS
	private void closeStore()
	{
		if( null != this.store )
		{
			try
			{
				this.store.closeRecordStore();
				// Cleared only after a successful close; on failure the field keeps the old store.
				this.store = null;
			}
			catch( RecordStoreException rse )
			{
				this.alert.setString( "Could not close options storage" );
				System.out.println( "Could not close options storage" );
			}
		}
	}
}
