import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;

/** Starts the game in MicroEmulator's windowless runner and plays it through the emulator's own events. */
final class Emulator
{
	interface Condition
	{
		boolean holds();
	}

	static XmasSurprize start()
	{
		// Loading the MIDlet with the system class loader lets the tests cast to and read the
		// game's own classes; the 240 by 400 screen fixes every touch coordinate.
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "400", "XmasSurprize"});
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof XmasSurprize);
		return (XmasSurprize)MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and touches the front screen, which opens the main menu. */
	static XmasSurprize startAtMainMenu()
	{
		XmasSurprize game = start();
		waitFor("the front screen", () -> current() instanceof WelcomeScreen && field(current(), "introDone").equals(Boolean.TRUE));
		touch(120, 200);
		waitFor("the main menu", () -> current() == game.menu);
		return game;
	}

	/** From the main menu: New Game, then the stage on the given row of the stage list, and the first key. */
	static void playStage(XmasSurprize game, int row)
	{
		// When a game can be resumed, Resume takes the first row and New Game moves to the second.
		touch(150, game.canResume ? 140 : 80); // New Game
		waitFor("the stage list", () -> current() == game.menu && game.screenId == 11);
		// Stage rows are 55 pixels apart, so row 0 is at y 80 and row 2 at y 190.
		touch(150, 80 + 55 * row);
		waitFor("the game screen", () -> current() == game.gameCanvas && game.state.status == 1);
		key(48);
		waitFor("the stage to start", () -> game.state.phase == 1);
	}

	/** Calls the listener with the screen after each paint. */
	static void onPaint(DisplayRepaintListener listener)
	{
		// The display component is reachable only through the display's private "context" field.
		EmulatorContext context = (EmulatorContext)field(DeviceFactory.getDevice().getDeviceDisplay(), "context");
		context.getDisplayComponent().addDisplayRepaintListener(listener);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current()
	{
		return display().getCurrent();
	}

	static void touch(int x, int y)
	{
		// Press and release together make a tap; holding a key needs keyPressed alone.
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
	}

	static void key(int code)
	{
		display().keyPressed(code);
		display().keyReleased(code);
	}

	/** A field of the game's own, private ones too. */
	static Object field(Object owner, String name)
	{
		try
		{
			// getDeclaredField finds only fields declared by the object's own class, not inherited
			// ones.
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (Exception e)
		{
			// Any reflection failure fails the test instead of returning null.
			throw new AssertionError(e);
		}
	}

	static void waitFor(String what, Condition condition)
	{
		// The game runs on its own threads, so conditions are polled every 20 ms for up to 20
		// seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}
}
