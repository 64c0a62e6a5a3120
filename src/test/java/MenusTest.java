/*
 * Walks the menus of one shared game in name order: the Info texts, the sound toggle and the byte
 * it saves, a glyph drawn on an off-screen image, the stage list, and removeItem on a menu of its
 * own. showsMenu and showsText wait for a screen, then read its private fields by reflection to
 * check what it shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest extends GameTest
{
	static void showsMenu(int screenId, String firstItem)
	{
		// Both the current screen and screenId must match, since each menu here is the same
		// MenuScreen object refilled.
		Emulator.waitFor("menu " + screenId, () -> Emulator.current() == game.menu && game.screenId == screenId);
		assertEquals(firstItem, StartTest.item(game, 0));
	}

	static void showsText(String expected)
	{
		Emulator.waitFor("the text screen", () -> Emulator.current() == game.textScreen);
		// Only the first lineCount entries of lines hold text; they are appended with nothing
		// between them and the expected text may sit anywhere in the result.
		String[] lines = (String[])Emulator.field(game.textScreen, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < ((Integer)Emulator.field(game.textScreen, "lineCount")).intValue(); i++)
		{
			text.append(lines[i]);
		}
		assertTrue(text.toString(), text.toString().indexOf(expected) >= 0);
	}

	@Test
	public void a_infoOpensEachTextAndReturnsToItsMenu()
	{
		// Menu rows are touched at y 80, 140 and 190 for the first, second and third item.
		Emulator.touch(150, 140); // Info
		showsMenu(12, "Help");
		Emulator.touch(150, 80); // Help
		showsMenu(120, "Synopsis");
		Emulator.touch(150, 80);
		showsText("It is Christmas Eve and Super Santa flies over the town");
		Emulator.key(-6); // OK
		showsMenu(120, "Synopsis");
		Emulator.touch(150, 140);
		showsText("Every gift that lands on a chimney scores 100 points");
		Emulator.touch(30, 385); // OK
		showsMenu(120, "Synopsis");
		Emulator.touch(150, 190);
		showsText("5 or Fire: drop a gift.");
		Emulator.display().keyPressed(-2); // held down: scrolls to the end of the text
		// Held past the end, the text closes by itself and the menu comes back before the key is
		// released.
		showsMenu(120, "Synopsis");
		Emulator.display().keyReleased(-2);
		Emulator.key(-7); // BACK
		showsMenu(12, "Help");
		Emulator.touch(150, 140);
		showsText("Super Santa is a Christmas game for touch phones.");
		Emulator.key(-6);
		showsMenu(12, "Help");
		Emulator.touch(150, 190);
		showsText("without warranty of any kind");
		Emulator.key(-6);
		showsMenu(12, "Help");
		// Screen 1 is the main menu, which heads with New Game.
		Emulator.touch(200, 385); // BACK
		showsMenu(1, "New Game");
	}

	@Test
	public void b_soundOffIsSavedAndPlaysNothing() throws Exception
	{
		// With sound still on, playing has to be attempted, or the later check would prove
		// nothing.
		assertTrue("sound on tries to play", triesToPlay());
		Emulator.touch(150, 190); // Sound On
		Emulator.waitFor("Sound Off", () -> "Sound Off".equals(StartTest.item(game, 2)));
		assertTrue(game.state.soundDisabled);
		assertFalse("sound off plays nothing", triesToPlay());
		game.state.saveGame();
		// Saving with sound off leaves 0 in the first byte of record 1.
		RecordStore store = RecordStore.openRecordStore("SuperSanta1", false);
		assertEquals(0, store.getRecord(1)[0]);
		store.closeRecordStore();
		// Sound is turned back on so the tests after this one run as before.
		Emulator.touch(150, 190);
		Emulator.waitFor("Sound On", () -> "Sound On".equals(StartTest.item(game, 2)));
		assertFalse(game.state.soundDisabled);
	}

	/** Whether playSound makes a player, or tries and fails to open one on a machine with no audio device. */
	static boolean triesToPlay()
	{
		// Compares slot 3 of the private players array before and after playSound(3), so a newly
		// made player shows up as a different object.
		Object before = ((Object[])Emulator.field(game, "players"))[3];
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.err is captured for the call and restored in finally, even when playSound throws;
		// a printed stack trace through playSound then counts as an attempt.
		System.setErr(new PrintStream(printed, true));
		try
		{
			game.playSound(3);
		}
		finally
		{
			System.setErr(err);
		}
		Object player = ((Object[])Emulator.field(game, "players"))[3];
		game.releasePlayers();
		return player != before || printed.toString().indexOf("XmasSurprize.playSound") >= 0;
	}

	@Test
	public void c_textGlyphsAreDrawnTheStripsFullHeight()
	{
		// A 20 by 40 black image gives white glyph pixels a plain background to stand out on.
		Image image = Image.createImage(20, 40);
		Graphics g = image.getGraphics();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 20, 40);
		BitmapFont2.drawText(g, "!!", 0, 0);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 2, 10, 1, 1); // inside the first '!', low in the line
		assertEquals(0xffffff, pixel[0] & 0xffffff);
		image.getRGB(pixel, 0, 1, 2, 30, 1, 1); // below the line
		assertEquals(0, pixel[0] & 0xffffff);
	}

	@Test
	public void d_newGameListsTheUnlockedStagesAndOpensTheChosenOne()
	{
		// With no game to resume, New Game is the first row.
		Emulator.touch(150, 80); // New Game
		showsMenu(11, "Stage One");
		// The stage list has one row for each unlocked stage.
		assertEquals(game.state.unlockedStages, game.menu.getCount());
		Emulator.key(-6);
		Emulator.waitFor("the game screen", () -> Emulator.current() == game.gameCanvas);
		assertEquals(1, game.state.currentStage);
		assertEquals(1, game.state.status);
		assertNotNull(Emulator.field(game.gameCanvas, "santaImage"));
		// A change in blinkFrame shows the game screen is painting and running, not just current.
		int frame = ((Integer)Emulator.field(game.gameCanvas, "blinkFrame")).intValue();
		Emulator.waitFor("the game screen painted", () -> !Emulator.field(game.gameCanvas, "blinkFrame").equals(new Integer(frame)));
		assertEquals(game.gameCanvas, Emulator.current());
	}

	@Test
	public void e_removeItemTakesTheItemAtItsIndexEvenFromAFullList()
	{
		// Twenty items make a full list; removing index 5 moves each later item down one, so
		// items[5] becomes Item 6 and Item 19 lands at index 18.
		MenuScreen menu = new MenuScreen(game, "Menu");
		for (int i = 0; i < 20; i++)
		{
			menu.addItem("Item " + i);
		}
		menu.removeItem(5);
		String[] items = (String[])Emulator.field(menu, "items");
		assertEquals(19, menu.getCount());
		assertEquals("Item 4", items[4]);
		assertEquals("Item 6", items[5]);
		assertEquals("Item 19", items[18]);
	}
}
