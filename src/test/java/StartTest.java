/*
 * Starts its own game and checks that a touch on the front screen, once its intro is done, opens a
 * main menu of exactly three items: New Game, Info and Sound On. item reads the menu's private
 * items array and serves the other tests too.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void touchOnTheFrontScreenShowsTheMainMenu() throws Exception
	{
		XmasSurprize game = Emulator.start();
		Emulator.waitFor("the splash", () -> Emulator.current() instanceof WelcomeScreen);
		Emulator.waitFor("the front screen", () -> Emulator.field(Emulator.current(), "introDone").equals(Boolean.TRUE));
		Emulator.touch(120, 200);
		Emulator.waitFor("the main menu", () -> Emulator.current() == game.menu);
		assertEquals(3, game.menu.getCount());
		assertEquals("New Game", item(game, 0));
		assertEquals("Info", item(game, 1));
		assertEquals("Sound On", item(game, 2));
	}

	static String item(XmasSurprize game, int index)
	{
		return ((String[])Emulator.field(game.menu, "items"))[index];
	}
}
