/*
 * Plays stages one and two of one shared game in name order: gifts dropped on chimneys that carry
 * letters, pause and Resume, a complete phrase unlocking stage two, a score on a chimney past the
 * letters, and a restarted MIDlet resuming the saved game. dropGiftOnALetterChimney aims by the
 * stage's private chimney arrays and held keys, and deliverAndCollectALetter retries it up to
 * three times.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends GameTest
{
	/** Flies Santa to the height of the next chimney ahead that holds a letter and drops a gift on it as he flies over it. */
	static boolean dropGiftOnALetterChimney()
	{
		GameCanvas canvas = game.gameCanvas;
		// Stage one's arrays have no suffix; later stages add their number, as in chimneyXs2.
		String stage = state.currentStage == 1 ? "" : String.valueOf(state.currentStage);
		int[] xs = (int[])Emulator.field(canvas, "chimneyXs" + stage);
		int[] ys = (int[])Emulator.field(canvas, "chimneyYs" + stage);
		int j = 0;
		// Skips chimneys less than 300 px ahead of the scroll position, which leaves time to climb
		// or dive, and chimneys with an empty word.
		while (j < canvas.wordCount && (xs[j] - state.scrollX < 300 || canvas.wordList[j].equals("")))
		{
			j++;
		}
		int chimney = j;
		int delivered = state.giftsDelivered;
		// A larger y is lower: with the chimney at y 250 and Santa at 100, 100 < 215 picks key -2,
		// held until Santa reaches y 215; otherwise -1 is held until he is at most 25 above the
		// chimney.
		int key = state.santaY < ys[chimney] - 35 ? -2 : -1;
		Emulator.display().keyPressed(key);
		Emulator.waitFor("Santa's height", () -> key == -2 ? state.santaY >= ys[chimney] - 35 : state.santaY <= ys[chimney] - 25);
		Emulator.display().keyReleased(key);
		// The gift falls 5 px a frame to 7 px above the chimney: from y 215 over a chimney at 250,
		// (250 - 7 - 215) / 5 = 5 frames.
		int frames = (ys[chimney] - 7 - state.santaY) / 5; // until the gift is level with the chimney
		// The drop leads by 5 px plus 7 px for each falling frame, 40 px ahead of Santa for 5
		// frames.
		Emulator.waitFor("the chimney", () -> xs[chimney] - state.scrollX <= state.santaX + 5 + 7 * frames);
		Emulator.key(53);
		// Waits at most 1.5 seconds for the delivery count to rise; a miss is not failed here, and
		// the result below decides.
		long end = System.currentTimeMillis() + 1500;
		while (state.giftsDelivered == delivered && System.currentTimeMillis() < end)
		{
			Thread.yield();
		}
		// The drop counts as a hit when letterSlotIndexes holds the chimney's own index at that
		// chimney.
		return canvas.letterSlotIndexes[chimney] == chimney;
	}

	@Test
	public void a_giftOnAChimneyShowsItsLetterAndSantaCollectsIt()
	{
		Emulator.playStage(game, 0);
		deliverAndCollectALetter();
		assertTrue("JINGLEBELL".indexOf(game.gameCanvas.collectedWords[0]) >= 0);
	}

	static void deliverAndCollectALetter()
	{
		int scrollX = state.scrollX;
		// Aiming reads scrollX, so the stage must be moving first.
		Emulator.waitFor("the world to scroll", () -> state.scrollX > scrollX);
		int score = state.score;
		boolean delivered = false;
		for (int attempt = 0; attempt < 3 && !delivered; attempt++)
		{
			delivered = dropGiftOnALetterChimney();
		}
		assertTrue("a gift landed on a chimney", delivered);
		// A gift on a chimney scores at least 100.
		assertTrue(state.score >= score + 100);
		Emulator.waitFor("the letter collected", () -> game.gameCanvas.collectedCount == 1);
	}

	@Test
	public void b_pauseSavesAndResumeGoesOn()
	{
		// The touch near the top right of the game screen pauses.
		Emulator.touch(200, 16); // pause
		Emulator.waitFor("the menu", () -> Emulator.current() == game.menu);
		assertEquals("Resume", StartTest.item(game, 0));
		int scrollX = state.scrollX;
		Emulator.touch(150, 80); // Resume
		Emulator.waitFor("the game screen", () -> Emulator.current() == game.gameCanvas);
		// Resume goes on from the paused position and not from the stage's start.
		assertTrue(state.scrollX >= scrollX);
		Emulator.waitFor("the world to scroll on", () -> state.scrollX > scrollX);
		assertEquals(1, game.gameCanvas.collectedCount);
	}

	@Test
	public void c_aCompletePhraseCompletesTheLevelAndOpensTheNextStage()
	{
		// Setting collectedCount to targetCount completes the phrase, which moves to LEVEL
		// COMPLETE (status 2) and then into stage two.
		game.gameCanvas.collectedCount = game.gameCanvas.targetCount;
		Emulator.waitFor("LEVEL COMPLETE", () -> state.status == 2);
		Emulator.waitFor("the next stage", () -> state.status == 1 && state.currentStage == 2);
		assertEquals(0, game.gameCanvas.collectedCount);
		assertEquals(2, state.unlockedStages);
		Emulator.key(35); // pause
		Emulator.waitFor("the menu", () -> Emulator.current() == game.menu);
		// With Resume at the top, New Game is the second row.
		Emulator.touch(150, 140); // New Game
		Emulator.waitFor("the stage list", () -> game.screenId == 11);
		assertEquals(2, game.menu.getCount());
		assertEquals("Stage Two", StartTest.item(game, 1));
		Emulator.key(-7);
		Emulator.waitFor("the main menu", () -> game.screenId == 1);
	}

	@Test
	public void d_onStageTwoSantaFlyingOverAChimneyBeforeItsGiftStillCollectsItsLetter()
	{
		Emulator.touch(150, 80); // Resume stage two
		Emulator.waitFor("the game screen", () -> Emulator.current() == game.gameCanvas);
		state.birdY = 330; // the bird's first flight stays under the play area
		// Key 48 starts the resumed stage.
		Emulator.key(48);
		deliverAndCollectALetter();
		assertTrue("MERRYCHRISTMAS".indexOf(game.gameCanvas.collectedWords[0]) >= 0);
	}

	@Test
	public void da_onStageTwoAGiftOnAChimneyPastTheLettersScoresToo()
	{
		int scrollX = state.scrollX;
		int[] xs = (int[])Emulator.field(game.gameCanvas, "chimneyXs2");
		state.scrollX = game.gameCanvas.levelEndX; // the world stops with chimney 30 of 36 on the screen
		// Places Santa 8 px left of chimney 30 on the screen, at height 120, so the drop lands on
		// it.
		state.santaX = xs[30] - state.scrollX - 8;
		state.santaY = 120;
		int score = state.score;
		int delivered = state.giftsDelivered;
		Emulator.touch(120, 370); // drop
		Emulator.waitFor("the gift on chimney 30", () -> state.giftsDelivered > delivered);
		assertEquals(score + 100, state.score);
		// scrollX is put back so the next test goes on from where stage two was.
		state.scrollX = scrollX;
	}

	@Test
	public void e_aSavedGameGoesOnAfterARestart()
	{
		// The letter collected before the restart has to come back after it.
		String letter = game.gameCanvas.collectedWords[0];
		Emulator.key(-7); // pause: saves the game
		Emulator.waitFor("the menu", () -> Emulator.current() == game.menu);
		int scrollX = state.scrollX;
		// On the menu, -7 opens the exit question and -6 answers yes, as in ExitTest.
		Emulator.key(-7); // exit
		Emulator.key(-6);
		Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);

		((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Emulator.waitFor("a new MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof XmasSurprize && MIDletBridge.getCurrentMIDlet() != game);
		XmasSurprize restarted = (XmasSurprize)MIDletBridge.getCurrentMIDlet();
		Emulator.waitFor("the front screen", () -> Emulator.current() instanceof WelcomeScreen && Emulator.field(Emulator.current(), "introDone").equals(Boolean.TRUE));
		Emulator.touch(120, 200);
		Emulator.waitFor("the main menu", () -> Emulator.current() == restarted.menu);
		assertEquals("Resume", StartTest.item(restarted, 0));
		assertEquals(scrollX, restarted.state.scrollX);
		Emulator.touch(150, 80);
		Emulator.waitFor("the game screen", () -> Emulator.current() == restarted.gameCanvas);
		assertEquals(2, restarted.state.currentStage);
		assertEquals(1, restarted.gameCanvas.collectedCount);
		assertEquals(letter, restarted.gameCanvas.collectedWords[0]);
		Emulator.waitFor("the world to scroll on", () -> restarted.state.scrollX > scrollX);
	}
}
