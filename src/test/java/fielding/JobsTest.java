package fielding;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** One test a job, played through the running MIDlet. */
public class JobsTest
{
	static final List<String> HITS = Arrays.asList( "Howzat!", "Direct hit!", "Run out!", "Bullseye!", "What an arm!" );
	static final List<String> MISSES = Arrays.asList( "Missed!", "Wide of the stumps!", "Not quite!", "Overthrow!", "So close!" );

	Host h;

	@After
	public void stop()
	{
		if( h != null ) { h.stop(); }
	}

	@Test
	public void startLeadsToTheMainMenu()
	{
		h = Host.start();
		assertEquals( 13, h.num( "screenId" ) );
		h.press( "1" );
		assertEquals( 12, h.num( "screenId" ) );
		h.press( "1" );
		h.waitFor( "the loading text", () -> h.num( "splashTimer" ) > 1 );
		h.waitFor( "press a key", () -> h.num( "screenId" ) == 0 );
		h.press( "1" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );
		String[] texts = (String[])h.stat( "TextTable", "texts" );
		assertEquals( "New Game", texts[0] );
		assertEquals( "Press a key", texts[49] );
	}

	@Test
	public void freePlayRound()
	{
		h = Host.start();
		h.toMenu();
		h.choose( 1, 16 );
		h.press( "SELECT" );
		h.waitFor( "the game", () -> h.num( "transitioning" ) == 0 );
		assertEquals( "Lets try from", h.get( "textLine1" ) );

		h.round( true, true );
		assertEquals( h.num( "runValue" ) + 2, h.num( "score" ) );
		assertTrue( HITS.contains( h.get( "textLine1" ) ) );

		int score = h.num( "score" );
		h.press( "1" );
		h.round( false, false );
		assertEquals( 2, h.num( "lives" ) );
		assertEquals( score, h.num( "score" ) );
		assertTrue( MISSES.contains( h.get( "textLine1" ) ) );

		h.press( "1" );
		h.waitFor( "a new round", () -> !h.is( "roundOver" ) && !h.is( "ballResolved" ) && h.num( "introFrame" ) < 30 );
	}
}
