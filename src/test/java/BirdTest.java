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
	@BeforeClass
	public static void playStageTwo()
	{
		state.speed = 2;
		Emulator.playStage(game, 1); // Stage Two
	}

	static int pixel(javax.microedition.lcdui.Image screen, int x, int y)
	{
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void a_theBirdCrossesAndItsThirdHitMakesSantaFall()
	{
		Vector lives = new Vector();
		Vector faults = new Vector();
		Emulator.onPaint(screen -> {
			if (state.coins != 1 || Emulator.current() != game.gameCanvas)
			{
				return;
			}
			Integer now = new Integer(state.lives);
			if (lives.isEmpty() || !lives.lastElement().equals(now))
			{
				lives.addElement(now);
			}
			if (pixel(screen, state.kills + 80, state.hits + 30) == 0x203c78)
			{
				faults.addElement("Santa not drawn at lives " + now);
			}
			if (state.flagM && pixel(screen, 6 + state.tries + 15, state.elapsed + 10) != 0)
			{
				faults.addElement("no bird at " + state.tries);
			}
		});
		state.level = 1600; // clear of the obstacles, which lift Santa up a state
		state.elapsed = state.hits; // the bird flies at Santa's height
		state.flagM = true;
		Emulator.waitFor("TRY AGAIN", () -> state.coins == 4);
		assertEquals("[0, 1, 2, 3, 4, 5, 6]", lives.toString());
		assertTrue(faults.toString(), faults.isEmpty());
		assertTrue(state.tries > 30);
	}

	@Test
	public void b_yesOnTryAgainRestartsTheStageWithScoreZero()
	{
		state.score = 300;
		Emulator.key(-6);
		Emulator.waitFor("the stage again", () -> state.coins == 1);
		assertEquals(0, state.score);
		assertEquals(0, state.lives);
		assertEquals(2, state.timer);
	}

	@Test
	public void c_noOnTryAgainEndsToTheMenuWithoutResume()
	{
		Emulator.key(48);
		Emulator.waitFor("the stage to start", () -> state.phase == 1);
		state.lives = 6; // falling
		Emulator.waitFor("TRY AGAIN", () -> state.coins == 4);
		Emulator.key(35);
		Emulator.waitFor("the main menu", () -> Emulator.current() == game.menu);
		assertEquals("New Game", StartTest.item(game, 0));
	}
}
