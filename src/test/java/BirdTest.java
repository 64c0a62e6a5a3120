/*
 * Plays stage two in the game shared through GameTest and checks how the bird knocks Santa down,
 * then both answers on the TRY AGAIN screen. The tests run in name order because each goes on from
 * where the last one left the game: a ends on TRY AGAIN, b restarts the stage from it, and c
 * reaches it again and leaves for the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BirdTest extends GameTest
{
	/**
	 * JUnit runs GameTest's start first, so the game is already at the main menu here; raising
	 * unlockedStages to 2 puts a second row in the stage list for row 1 to pick.
	 */
	@BeforeClass
	public static void playStageTwo()
	{
		state.unlockedStages = 2;
		Emulator.playStage(game, 1); // Stage Two
	}

	/**
	 * Masks off the alpha byte so the pixel compares as a plain 0xRRGGBB value.
	 */
	static int pixel(javax.microedition.lcdui.Image screen, int x, int y)
	{
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void a_theBirdCrossesAndItsThirdHitMakesSantaFall()
	{
		// knockStates keeps each knock state in the order seen, with repeats in a row dropped:
		// frames showing 0, 0, 1, 1, 2 record [0, 1, 2].
		Vector knockStates = new Vector();
		Vector faults = new Vector();
		Emulator.onPaint(screen -> {
			// The listener runs after every paint, so frames from other screens or outside play
			// (status 1) are ignored.
			if (state.status != 1 || Emulator.current() != game.gameCanvas)
			{
				return;
			}
			Integer now = new Integer(state.knockState);
			if (knockStates.isEmpty() || !knockStates.lastElement().equals(now))
			{
				knockStates.addElement(now);
			}
			// Santa counts as missing when the pixel at his offset (80, 30) has the colour
			// 0x203c78.
			if (pixel(screen, state.santaX + 80, state.santaY + 30) == 0x203c78)
			{
				faults.addElement("Santa not drawn at knock state " + now);
			}
			// While the bird flies, the pixel 21 px right of and 10 px below its position must be
			// 0.
			if (state.birdFlying && pixel(screen, 6 + state.birdX + 15, state.birdY + 10) != 0)
			{
				faults.addElement("no bird at " + state.birdX);
			}
		});
		state.scrollX = 1600; // clear of the obstacles, which lift Santa up a state
		state.birdY = state.santaY; // the bird flies at Santa's height
		state.birdFlying = true;
		Emulator.waitFor("TRY AGAIN", () -> state.status == 4);
		assertEquals("[0, 1, 2, 3, 4, 5, 6]", knockStates.toString());
		assertTrue(faults.toString(), faults.isEmpty());
		assertTrue(state.birdX > 30);
	}

	@Test
	public void b_yesOnTryAgainRestartsTheStageWithScoreZero()
	{
		// A non-zero score shows that the restart resets it.
		state.score = 300;
		Emulator.key(-6);
		Emulator.waitFor("the stage again", () -> state.status == 1);
		assertEquals(0, state.score);
		assertEquals(0, state.knockState);
		// The stage number is kept, so the same stage starts again.
		assertEquals(2, state.currentStage);
	}

	@Test
	public void c_noOnTryAgainEndsToTheMenuWithoutResume()
	{
		Emulator.key(48);
		Emulator.waitFor("the stage to start", () -> state.phase == 1);
		// Setting the last knock state reaches TRY AGAIN without waiting for the bird's hits.
		state.knockState = 6; // falling
		Emulator.waitFor("TRY AGAIN", () -> state.status == 4);
		Emulator.key(35);
		Emulator.waitFor("the main menu", () -> Emulator.current() == game.menu);
		// New Game heading the menu means no Resume is offered.
		assertEquals("New Game", StartTest.item(game, 0));
	}
}
