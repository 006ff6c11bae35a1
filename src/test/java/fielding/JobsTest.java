/*
 * Each test starts the game in a new Host, plays it through button presses with Host's choose,
 * round and press, and checks the game's fields and the record store by reflection after each
 * step. Screens are told apart by the game's screenId, and each wait names the screen it expects.
 * Tests that seed progress write record 1 and then restart, so the game reads it at start. The
 * continue record, record 2, is written once the main menu is up.
 */
package fielding;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.junit.Test;

/** One test a job, played through the running MIDlet. */
public class JobsTest
{
	/**
	 * After a round, textLine1 must be one of these messages: one from HITS after a hit, one from
	 * MISSES after a miss.
	 */
	static final List<String> HITS = Arrays.asList( "Howzat!", "Direct hit!", "Run out!", "Bullseye!", "What an arm!" );
	static final List<String> MISSES = Arrays.asList( "Missed!", "Wide of the stumps!", "Not quite!", "Overthrow!", "So close!" );

	/**
	 * Set by each test so that stop can end the MIDlet it started; it stays null if Host.start
	 * fails.
	 */
	Host h;

	@After
	public void stop()
	{
		// Host.stop does nothing once the MIDlet has already ended, as it has after
		// exitEndsTheMidlet.
		if( h != null ) { h.stop(); }
	}

	@Test
	public void startLeadsToTheMainMenu()
	{
		h = Host.start();
		assertEquals( 13, h.num( "screenId" ) );
		// No wait is needed here, because press itself holds the button for 110 ms and then waits
		// 40 ms more.
		h.press( "1" );
		assertEquals( 12, h.num( "screenId" ) );
		h.press( "1" );
		// Waiting for splashTimer to pass 1 shows that the loading stage runs before the
		// press-a-key screen.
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
		// A hit thrown in the mid band scores runValue plus 2. In quitThenContinue, a hit without
		// the mid band scores runValue alone, so a runValue of 4 gives 6 here.
		assertEquals( h.num( "runValue" ) + 2, h.num( "score" ) );
		assertTrue( HITS.contains( h.get( "textLine1" ) ) );

		int score = h.num( "score" );
		h.press( "1" );
		h.round( false, false );
		// A game starts with 3 lives, as pauseAndResumeTheSameRound asserts, and a miss costs one
		// without touching the score.
		assertEquals( 2, h.num( "lives" ) );
		assertEquals( score, h.num( "score" ) );
		assertTrue( MISSES.contains( h.get( "textLine1" ) ) );

		h.press( "1" );
		h.waitFor( "a new round", () -> !h.is( "roundOver" ) && !h.is( "ballResolved" ) && h.num( "introFrame" ) < 30 );
	}

	@Test
	public void gameOverEntersTheScoreInTheTable() throws Exception
	{
		h = Host.start();
		Host.record( 1, Host.progress( 1, 1, 300, 100, 50 ) );
		h.restart();
		h.toMenu();
		// Read high byte first, the bytes after the first give 1*256+4 = 260, which comes back as
		// the score.
		Host.record( 2, new byte[] { 1, 0, 0, 1, 4 } );
		h.choose( 1, 16 );
		h.choose( 2, wwMain.gameScreen );
		assertEquals( 260, h.num( "score" ) );

		// One miss from this saved state ends the game.
		h.round( false, true );
		assertTrue( h.is( "gameOver" ) );
		h.press( "5" );
		h.waitFor( "the game-over screen", () -> h.num( "screenId" ) == 2 );
		h.press( "1" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );
		int[] table = { h.num( "highScore1" ), h.num( "highScore2" ), h.num( "highScore3" ), h.num( "highScore4" ), h.num( "highScore5" ) };
		// The 260 is placed between 300 and 100, which moves 100 and 50 down one place, and the
		// fifth slot stays 0.
		assertArrayEquals( new int[] { 300, 260, 100, 50, 0 }, table );
		assertArrayEquals( Host.progress( 1, 5, 300, 260, 100, 50 ), Host.record( 1 ) );
		// The continue record's first byte is cleared, so no continue is offered after a game
		// over.
		assertEquals( 0, Host.record( 2 )[0] );
	}

	@Test
	public void menuScreensOpenAndGoBack() throws Exception
	{
		h = Host.start();
		Host.record( 1, Host.progress( 1, 1, 90 ) );
		h.restart();
		h.toMenu();
		h.choose( 3, 9 );
		assertEquals( 90, h.num( "highScore1" ) );
		h.press( "1" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );

		h.choose( 4, 15 );
		h.press( "SELECT" );
		h.waitFor( "sound off", () -> h.num( "soundEnabled" ) == 0 );
		h.press( "SELECT" );
		h.waitFor( "sound on", () -> h.num( "soundEnabled" ) == 1 );
		// Item 2 of screen 10 goes back and keeps the scores. Item 1 clears them and rewrites
		// record 1 with sound and unlocked level both at 1.
		h.choose( 2, 10 );
		h.choose( 2, 15 );
		assertEquals( 90, h.num( "highScore1" ) );
		h.choose( 2, 10 );
		h.choose( 1, 15 );
		assertEquals( 0, h.num( "highScore1" ) );
		assertArrayEquals( Host.progress( 1, 1 ), Host.record( 1 ) );
		h.press( "SOFT2" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );

		h.choose( 5, 8 );
		h.press( "SOFT2" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );
		h.choose( 6, 18 );
		h.press( "SOFT2" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );
	}

	@Test
	public void pauseAndResumeTheSameRound()
	{
		h = Host.start();
		h.toMenu();
		h.choose( 1, 16 );
		h.choose( 1, wwMain.gameScreen );
		h.press( "1" );
		int field = h.num( "fieldIndex" );
		int aim = h.num( "ballTargetX" );
		// SOFT2 mid-round opens the pause menu. SELECT there resumes the same field and aim, with
		// no life lost.
		h.press( "SOFT2" );
		h.waitFor( "the pause menu", () -> h.num( "screenId" ) == 1 );
		h.press( "SELECT" );
		h.waitFor( "the game", () -> h.num( "transitioning" ) == 0 );
		assertEquals( field, h.num( "fieldIndex" ) );
		assertEquals( aim, h.num( "ballTargetX" ) );
		assertEquals( 3, h.num( "lives" ) );
	}

	@Test
	public void quitThenContinueRestoresLivesAndScore()
	{
		h = Host.start();
		h.toMenu();
		h.choose( 1, 16 );
		assertEquals( 0, h.num( "continueFlag" ) );
		h.choose( 1, wwMain.gameScreen );
		h.round( true, false );
		int score = h.num( "score" );
		assertEquals( h.num( "runValue" ), score );
		h.press( "1" );
		h.round( false, true );

		h.press( "SOFT2" );
		h.waitFor( "the pause menu", () -> h.num( "screenId" ) == 1 );
		// Leaving through item 6 of the pause menu keeps the game, so continueFlag becomes 1 and
		// item 2 restores 2 lives and the score.
		h.choose( 6, 4 );
		h.choose( 1, 16 );
		assertEquals( 1, h.num( "continueFlag" ) );
		h.choose( 2, wwMain.gameScreen );
		assertEquals( 2, h.num( "lives" ) );
		assertEquals( score, h.num( "score" ) );
	}

	@Test
	public void levelSelectAndAChallengeGame()
	{
		h = Host.start();
		h.toMenu();
		h.choose( 2, 17 );
		// On a new store, selecting the second level entry leaves challengeMode at 0, and SOFT2
		// returns with the cursor still on item 2.
		h.press( "DOWN" );
		h.press( "SELECT" );
		h.press( "SOFT2" );
		h.waitFor( "the main menu", () -> h.num( "screenId" ) == 4 );
		assertEquals( 2, h.num( "menuSelection" ) );
		assertEquals( 0, h.num( "challengeMode" ) );

		h.press( "SELECT" );
		h.waitFor( "level select", () -> h.num( "screenId" ) == 17 );
		h.choose( 1, wwMain.gameScreen );
		assertEquals( 1, h.num( "playMode" ) );
		assertEquals( 1, h.num( "challengeMode" ) );
		// Each miss costs one life. Key 1 starts the next round, and 5 after the last life ends
		// the challenge, which returns to level select rather than the main menu.
		for( int lives = 2; lives >= 0; lives-- )
		{
			h.round( false, true );
			assertEquals( lives, h.num( "lives" ) );
			h.press( lives > 0 ? "1" : "5" );
		}
		h.waitFor( "the game-over screen", () -> h.num( "screenId" ) == 2 );
		h.press( "1" );
		h.waitFor( "level select", () -> h.num( "screenId" ) == 17 );
	}

	@Test
	public void exitEndsTheMidlet()
	{
		h = Host.start();
		h.toMenu();
		// UP from the main menu's first item wraps round to item 7.
		h.press( "UP" );
		h.waitFor( "Quit", () -> h.num( "menuSelection" ) == 7 );
		h.press( "SELECT" );
		h.waitFor( "the end of the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != h.midlet );
	}
}
