package fielding;

final class TextTable
{
	//Text data repository
	private static String[] texts = null;	//Text data
	private static boolean loaded = false; //Denotes whether the text data has been loaded already.
	
	//Constructor
	TextTable()
	{
		texts = new String[144];	//allocate text data
	}
	
	
	//Gets text from the text table
	// Parameters: Index of text to retrieve.
	// Returns: the text
	public static String get( int index )
	{
		if( !loaded )
		{
			if( null == texts )
			{
				texts = new String[144];
			}
		
			// LineReader skips empty lines, so they take no index. Lines after the 144th are read
			// but dropped.
			LineReader textFile = new LineReader( "/text.txt" );
			if( textFile.isReady() )
			{						
				String data;
				int l = 0;
				
				while( ( data = textFile.readLine() ) != null )
				{
					if( l < 144 )
					{
						texts[l++] = data;
					}
				}
				
			
				textFile.close();
			
				// Set only if the file opened, so a missing file is retried on every call.
				loaded = true;	//the file is read only once
			}
			
		}
		
		if( index < texts.length )
		{
			return texts[index];
		}
		else
		{
			return "Dummy";
		}
	}
}
