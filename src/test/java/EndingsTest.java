/*
 * Checks how a stage ends, in one shared game and in name order, each test going on from the last:
 * flying out at the level's end with the phrase incomplete gives TIME UP (status 5), an empty time
 * bar gives TIME UP and restarts the stage at score 0, and completing stage three shows the
 * congratulations (status 3) before the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndingsTest extends GameTest
{
	@Test
	public void a_flyingOutAtTheLevelsEndWithThePhraseIncompleteIsTimeUp()
	{
		Emulator.playStage(game, 0);
		state.giftsDelivered = 12; // enough gifts delivered
		// The world stops at levelEndX, so holding right carries Santa out of the level.
		state.scrollX = game.gameCanvas.levelEndX;
		Emulator.display().keyPressed(-4); // right, held
		Emulator.waitFor("TIME UP", () -> state.status == 5);
		Emulator.display().keyReleased(-4);
		Emulator.waitFor("the stage again", () -> state.status == 1 && state.scrollX == 0);
		assertEquals(1, state.currentStage);
	}

	@Test
	public void b_timeUpRestartsTheStageWithScoreZero()
	{
		// The restarted stage waits for key 48 before it runs.
		Emulator.key(48);
		Emulator.waitFor("the stage to start", () -> state.phase == 1);
		state.score = 500;
		game.gameCanvas.progress = 61; // the time bar runs out
		Emulator.waitFor("TIME UP", () -> state.status == 5);
		Emulator.waitFor("the stage again", () -> state.status == 1 && game.gameCanvas.progress == 0);
		assertEquals(0, state.score);
		assertEquals(1, state.currentStage);
	}

	@Test
	public void c_theThirdStageCompleteShowsTheCongratulationsThenTheMenu()
	{
		Emulator.key(-7); // pause
		Emulator.waitFor("the menu", () -> Emulator.current() == game.menu);
		state.unlockedStages = 3;
		Emulator.playStage(game, 2);
		assertEquals(3, state.currentStage);
		// Matching collectedCount to targetCount completes the phrase without collecting letters.
		game.gameCanvas.collectedCount = game.gameCanvas.targetCount;
		Emulator.waitFor("the congratulations", () -> state.status == 3);
		Emulator.waitFor("the main menu", () -> Emulator.current() == game.menu);
		assertEquals("New Game", StartTest.item(game, 0));
	}
}
