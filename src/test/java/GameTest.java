import org.junit.BeforeClass;

/** Tests that play on from one game, started once for their class at the main menu. */
abstract class GameTest
{
	/**
	 * Shared by every test of a class, so each test relies on the one before it.
	 */
	static XmasSurprize game;
	static SaveState state;

	@BeforeClass
	public static void start()
	{
		game = Emulator.startAtMainMenu();
		state = game.state;
	}
}
