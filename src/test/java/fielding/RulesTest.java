/*
 * Checks single rules under the jobs: how records 1 and 2 are written and read, how the field
 * layouts pair up, how lines and texts are loaded, and which key flags each kind of canvas sets.
 * Most tests drive a running Host. Records written before Host.restart are read when the game
 * starts again, because the in-memory record store survives a restart.
 */
package fielding;

import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

/** The rules and branches the jobs rest on. */
public class RulesTest
{
	Host h;

	/**
	 * Ends the MIDlet a test started. lineReaderSkipsEmptyLinesAndTextTableIndexesTheRest never
	 * starts one and leaves h null.
	 */
	@After
	public void stop()
	{
		if( h != null ) { h.stop(); }
	}

	@Test
	public void firstRunWritesBothRecords() throws Exception
	{
		h = Host.start();
		// On a new store the game writes record 1 at start, with sound 1, unlocked level 1 and all
		// scores 0. Record 2 only appears once screen 16 opens.
		assertArrayEquals( Host.progress( 1, 1 ), Host.record( 1 ) );
		h.toMenu();
		h.choose( 1, 16 );
		assertArrayEquals( new byte[5], Host.record( 2 ) );
		assertEquals( 0, h.num( "continueFlag" ) );
	}

	@Test
	public void recordOneIsReadByItsLayoutAndIgnoredAtAnotherLength() throws Exception
	{
		h = Host.start();
		Host.record( 1, Host.progress( 0, 3, 300, 200 ) );
		h.restart();
		assertEquals( 0, h.num( "soundEnabled" ) );
		assertEquals( 3, h.num( "unlockedLevel" ) );
		assertEquals( 300, h.num( "highScore1" ) );
		assertEquals( 200, h.num( "highScore2" ) );

		// A record 1 of 5 bytes instead of 23, and a record 2 of 4 bytes instead of 5, are both
		// passed over, so the defaults hold: sound 1, level 1, no score and no continue.
		Host.record( 1, new byte[] { 1, 0, 5, 0, 0 } );
		Host.record( 2, new byte[] { 2, 0, 0, 0 } );
		h.restart();
		assertEquals( 1, h.num( "soundEnabled" ) );
		assertEquals( 1, h.num( "unlockedLevel" ) );
		assertEquals( 0, h.num( "highScore1" ) );
		h.toMenu();
		h.choose( 1, 16 );
		assertEquals( 0, h.num( "continueFlag" ) );
	}

	@Test
	public void lowerScoreKeepsUnlockedLevels() throws Exception
	{
		h = Host.start();
		Host.record( 1, Host.progress( 1, 5 ) );
		h.restart();
		h.toMenu();
		// A continue record with score 60. One missed round from it ends the game.
		Host.record( 2, new byte[] { 1, 0, 0, 0, 60 } );
		h.choose( 1, 16 );
		h.choose( 2, wwMain.gameScreen );
		h.round( false, true );
		h.press( "5" );
		h.waitFor( "the game-over screen", () -> h.num( "screenId" ) == 2 );
		h.press( "1" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );
		// A score of 60 goes into the empty table, while the unlocked level stays at 5 rather than
		// falling, and it still holds after a restart.
		assertEquals( 5, h.num( "unlockedLevel" ) );
		assertEquals( 60, h.num( "highScore1" ) );
		h.restart();
		assertEquals( 5, h.num( "unlockedLevel" ) );
	}

	@Test
	public void mirroredFieldsShareAllButTheStumpSide() throws Exception
	{
		h = Host.start();
		h.toMenu();
		int[][] fields = new int[12][];
		for( int i = 0; i < 12; i++ )
		{
			final int index = i;
			// The rng stub returns index for every nextInt, so each resetRound builds field i.
			h.set( "rng", new Random() { public int nextInt() { return index; } } );
			h.call( "resetRound" );
			fields[i] = new int[] { h.num( "stumpsX" ), h.num( "stumpsY" ), h.num( "stumpHalfWidth" ), h.num( "runValue" ) };
		}
		for( int i = 0; i < 6; i++ )
		{
			// Field i+6 mirrors field i across the 240-pixel-wide screen: stumps at x = 70 in one
			// would be at 170 in the other. The height, half width and run value are the same.
			assertEquals( 240, fields[i][0] + fields[i + 6][0] );
			assertEquals( fields[i][1], fields[i + 6][1] );
			assertEquals( fields[i][2], fields[i + 6][2] );
			assertEquals( fields[i][3], fields[i + 6][3] );
		}

		// Field 6 is midon.png drawn flipped through DirectGraphics.
		h.set( "rng", new Random() { public int nextInt() { return 6; } } );
		// The stub rng stays set, so the game opens on field 6.
		h.choose( 1, 16 );
		h.choose( 1, wwMain.gameScreen );
		assertEquals( 6, h.num( "fieldIndex" ) );
		// pixel can throw before the screen is ready. The lambda turns that into false, so waitFor
		// keeps polling for up to 15 s.
		h.waitFor( "the field", () -> { try { return h.pixel( 120, 100 ) == 0x468c28; } catch( Exception ex ) { return false; } } );
	}

	@Test
	public void lineReaderSkipsEmptyLinesAndTextTableIndexesTheRest()
	{
		LineReader lines = new LineReader( "/fielding/lines.txt" );
		assertEquals( "first", lines.readLine() );
		assertEquals( "second", lines.readLine() );
		assertEquals( "third", lines.readLine() );
		assertNull( lines.readLine() );
		lines.close();

		// A resource that does not exist gives a reader that is not ready and returns null rather
		// than throwing.
		LineReader missing = new LineReader( "/missing.txt" );
		assertFalse( missing.isReady() );
		assertNull( missing.readLine() );

		assertEquals( "New Game", TextTable.get( 0 ) );
		assertEquals( "Just missed it.", TextTable.get( 69 ) );
		// Index 70 has no text while 69 and 144 do, so the table's indexes have gaps.
		assertNull( TextTable.get( 70 ) );
		assertEquals( "Dummy", TextTable.get( 144 ) );
	}

	@Test
	public void canvasChoiceAndTheKeyFlagsEachCanvasSets()
	{
		h = Host.start();
		// With no platform name the factory leaves fullCanvasMode off. With a platform name set,
		// the assert below shows it turns on.
		GameCanvas.platform = null;
		f plain = (f)new CanvasFactory().createCanvas();
		assertFalse( GameCanvas.fullCanvasMode );
		GameCanvas.canvas = plain;
		plain.keyPressed( plain.getKeyCode( Canvas.UP ) );
		// One press sets both upPressed and upTapped. Only upPressed is checked after the release.
		assertTrue( FieldingGame.upPressed && FieldingGame.upTapped );
		plain.keyReleased( plain.getKeyCode( Canvas.UP ) );
		assertFalse( FieldingGame.upPressed );
		plain.keyPressed( plain.getKeyCode( Canvas.FIRE ) );
		assertTrue( FieldingGame.selectCentre );

		GameCanvas.platform = "MicroEmulator-2.0";
		a full = (a)new CanvasFactory().createCanvas();
		assertTrue( GameCanvas.fullCanvasMode );
		GameCanvas.canvas = full;
		// On the full-screen canvas the raw codes -7 and -6 set backPressed and selectSoftKey, and
		// 53, Canvas.KEY_NUM5, sets firePressed while held.
		full.keyPressed( -7 );
		assertTrue( FieldingGame.backPressed );
		full.keyReleased( -7 );
		assertFalse( FieldingGame.backPressed );
		full.keyPressed( -6 );
		assertTrue( FieldingGame.selectSoftKey );
		full.keyPressed( 53 );
		assertTrue( FieldingGame.firePressed );
		full.keyReleased( 53 );
		assertFalse( FieldingGame.firePressed );
	}
}
