/*
 * Starts its own game and checks that EXIT on the main menu asks first, that key 35 cancels the
 * question and keeps the menu, and that key -7 asks again and -6 ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitAsksFirstAndYesEndsTheMidlet()
	{
		XmasSurprize game = Emulator.startAtMainMenu();
		Emulator.touch(200, 385); // EXIT
		Emulator.waitFor("the question", () -> Boolean.TRUE.equals(Emulator.field(game.menu, "confirming")));
		Emulator.key(35); // the same key again
		Emulator.waitFor("the menu again", () -> Boolean.FALSE.equals(Emulator.field(game.menu, "confirming")));
		assertEquals(game.menu, Emulator.current());
		Emulator.key(-7);
		Emulator.waitFor("the question", () -> Boolean.TRUE.equals(Emulator.field(game.menu, "confirming")));
		Emulator.key(-6); // yes
		// The MIDlet has ended once the bridge no longer holds this instance.
		Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}
