package fielding;

import java.io.IOException;
import java.io.InputStreamReader;

/*************************************************************************************

	Class: LineReader
		- Loads a text resource and reads it line by line.

			e.g.

				LineReader fileReader = new LineReader( filePath );
				String line = fileReader.readLine();

**************************************************************************************/


// Loads text and reads it line by line.
final class LineReader
{
	private InputStreamReader reader;
	private boolean  ready;
	private char[]   buffer;
	private int      length;

	
	// Constructor
	LineReader( String path )
	{
		// If the stream cannot be opened, ready stays false and every readLine returns null.
		try
		{
			this.reader    = new InputStreamReader( this.getClass().getResourceAsStream( path ));
		}
		catch( Exception ex )
		{
			System.out.println( "ERR: Unable to load file  " + path );
			return;
		}
		
		this.ready     = true;
		this.length    = 0;
		this.buffer    = new char[1024];
	}
	
	
	//Gets the current status
	public final boolean isReady()
	{
		return this.ready;
	}
	
	
	// Reads a line of text
	// Parameters: None 
	// Returns: String, trimmed of whitespace. null at end of file or when nothing could be read.
	public final String readLine()
	{
		String line = null; //'null' indicates EOF
		if( this.ready )
		{
			int value;
			
			try
			{
				this.length = 0;
				for( int i = 0; i < 1024; i++ ) {this.buffer[i] = (char)0;}	//Null
				while( (( value = this.reader.read()) == 13 ) || ( value == 10 )); //Skip CR + LF if present.
				while( value != -1 && value != 13 && value != 10 ) //EOF (-1 for InputStreamReader) and line breaks (13==CR, 10==LF).
				{
					this.buffer[length++] = (char)value;
					
					//Lines are limited to 1023 characters; the rest of a longer line is read as the next line.
					if( this.length == 1023 )	break;
					
					value = this.reader.read();
				}
			}
			catch( IOException ex )
			{
				// On a read error the characters gathered so far are still returned as a line.
				System.out.println( "exception!!!!!!!!!" );
			}
			if( 0 < this.length )
			{
				// length is at most 1023, so this index always fits the 1024 char buffer.
				this.buffer[this.length] = (char)0;	//Null
				// Trimmed, so a line of only spaces returns an empty string rather than null.
				line = new String( this.buffer, 0, this.length ).trim();
			}
		}

		return line;
	}
	
	
	
	// Closes the stream cleanly
	// Parameters: None 
	// Returns: None 
	public final void close()
	{
		if( null != this.reader )
		{
			try
			{
				this.reader.close();
			}
			catch( IOException ex )
			{
				//No need to report an error; setting to null will suffice.
			}
			
			this.reader = null;
			this.ready  = false;
		}
	}
}
