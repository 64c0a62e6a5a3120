import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class XmasSurprize extends MIDlet implements CommandListener
{
	public Display display;
	public GameCanvas gameCanvas;
	private WelcomeScreen splash;
	SaveState state;
	int screenId;
	private int chosenStage = 1;
	boolean canResume = false; // continue menu option
	MenuScreen menu; // main menu list
	private TextResource gameText;
	BitmapFont fontPrimary;
	BitmapFont fontSecondary; // cells
	private Command okCommand = new Command("OK", Command.OK, 2);
	private Command backCommand = new Command("BACK", Command.CANCEL, 1);
	private Command exitCommand = new Command("EXIT", Command.CANCEL, 2);
	private Command selectCommand = new Command("SELECT", Command.OK, 1);
	private Command startCommand = new Command("start", Command.OK, 1);
	ScrollingTextCanvas textScreen = null; // shared text screen
	private Player[] players = new Player[5]; // midi players
	private byte[][] soundData = new byte[5][]; // midi sounds cached in byte array
	private int[] glyphWidths = new int[]{5, 4, 5, 5, 6, 5, 5, 5, 5, 5, 2, 3, 5, 9, 9, 6, 5, 4, 4, 5, 8, 2, 2, 4, 6, 2, 6, 6, 6, 6, 4, 4, 2, 4, 5, 6, 5, 5, 5, 4, 4, 5, 5, 4, 4, 5, 4, 6, 5, 6, 5, 6, 5, 6, 6, 5, 6, 6, 6, 6, 6, 5, 5, 4, 5, 5, 4, 5, 4, 2, 4, 4, 2, 6, 4, 5, 5, 5, 4, 5, 5, 5, 5, 6, 4, 5, 5};
	/**
	 * Sized from glyphWidths, so this field must stay declared after it.
	 */
	private int[] glyphOffsets = new int[this.glyphWidths.length];
	private boolean infoOpen = false; // info
	private boolean choosingStage = false;
	private int lastSelection; // last selected option

	/**
	* Initializes font offset tables, screens and saved settings,
	* then shows the splash screen.
	*/
	public XmasSurprize()
	{
		this.fontPrimary = new BitmapFont(this);
		this.fontSecondary = new BitmapFont(this);
		// Offsets must exist before either font draws.
		this.fontPrimary.buildOffsets(); // calculations for text
		this.fontSecondary.buildCellOffsets(); // calculations for text

		this.display = Display.getDisplay(this); // get reference to display
		this.state = new SaveState(this);
		this.splash = new WelcomeScreen(this); // welcome screen
		this.gameCanvas = new GameCanvas(this, this.state); // game screen

		try {
			// RMS record ids start at 1. Records 1 and 2 hold the sound and music flags and record
			// 3 the game state.
			RecordStore rs = RecordStore.openRecordStore("SuperSanta1", true);
			// With fewer than three records, defaults are written so the else branch can read
			// records 1 to 3 next time.
			if (rs.getNumRecords() < 3)

			{
				rs.closeRecordStore();

				this.state.stopped = true;
				this.state.resumable = false;
				this.state.soundDisabled = false;
				this.state.musicDisabled = false;
				this.state.unlockedStages = 1;

				this.state.saveGame(); // save game for first time
			}
			else
			{
				// Only a stored 1 means enabled; any other byte disables it.
				if (rs.getRecord(1)[0] == 1) // sound setting is first record
				{
					this.state.soundDisabled = false;
				}
				else
				{
					this.state.soundDisabled = true;
				}

				if (rs.getRecord(2)[0] == 1) // music setting is second record
				{
					this.state.musicDisabled = false;
				}
				else
				{
					this.state.musicDisabled = true;
				}

				this.state.restoreState(rs.getRecord(3)); // restore saved game state
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
		}

		try
		{
			// These loads share one try, so if any step throws, every sound after it stays null.
			this.soundData[0] = readResource("/s/gameOver.mid");
			Image.createImage("/strip.png");
			this.buildGlyphOffsets();
			this.soundData[1] = this.readResource("/s/splash.mid");
			this.soundData[2] = this.readResource("/s/back.mid");
			this.soundData[3] = this.readResource("/s/level.mid");
			this.soundData[4] = this.readResource("/s/cong.mid");
		}
		catch (Exception e)
		{
			System.out.println("Error in sound creation : " + e);
		}
		this.menu = new MenuScreen(this, "Menu"); // main menu
		this.menu.setCommandListener(this);

		this.gameText = new TextResource("/Game.txt"); // help texts
		this.textScreen = new ScrollingTextCanvas(this, "High scores"); // used for all scrolling displays
		this.textScreen.setCommandListener(this);
	}

	public final void refreshMenu()
	{
		if (this.state.resumable)
		{
			this.canResume = true;
		}
		else
		{
			this.canResume = false;
		}
		this.switchScreen(1);
	}

	private void buildMenu(int val)
	{
		switch (val)
		{
			case 1:
				// Removing item 0 n times empties the list whatever its size.
				int n = this.menu.getCount();
				this.gameCanvas.gameState.stageSelected = false;

				for (int i = 0; i < n; i++)
				{
					this.menu.removeItem(0);
				}

				this.menu.setTitle("Super Santa");

				if (this.canResume)
				{
					this.menu.addItem("Resume");
				}
				this.menu.addItem("New Game");
				this.menu.addItem("Info");

				if (!this.state.soundDisabled) // from state record
				{
					this.menu.addItem("Sound On");
				}
				else
				{
					this.menu.addItem("Sound Off");
				}

				this.menu.addCommand(this.selectCommand);
				this.menu.removeCommand(this.backCommand);
				this.menu.addCommand(this.exitCommand);
				break;
			case 12:
			case 122:
			case 123:

				n = this.menu.getCount();

				for (int i = 0; i < n; i++)
				{
					this.menu.removeItem(0);
				}
				this.menu.setTitle("Info"); // Info screen
				this.menu.addItem("Help");
				this.menu.addItem("About Us");
				this.menu.addItem("Disclaimer");
				this.infoOpen = true;
				this.menu.addCommand(this.selectCommand);
				this.menu.removeCommand(this.exitCommand);
				this.menu.addCommand(this.backCommand);
				this.display.setCurrent(this.menu);
				break;

			case 120:

				n = this.menu.getCount();
				for (int i = 0; i < n; i++)
				{ // clear menu items
					this.menu.removeItem(0);
				}
				this.menu.setTitle("Help"); // help menu
				this.menu.addItem("Synopsis"); // Help text
				this.menu.addItem("Strategy");
				this.menu.addItem("Keys");
				this.menu.addCommand(this.selectCommand);
				this.menu.removeCommand(this.exitCommand);
				this.menu.addCommand(this.backCommand);
				this.display.setCurrent(this.menu);
				this.screenId = 120;
				break;
			case 11:
				n = this.menu.getCount();
				this.gameCanvas.gameState.stageSelected = false; // indicate flag reset
				for (int i = 0; i < n; i++)
				{
					this.menu.removeItem(0); // clears menu items
				}
				this.menu.setTitle("Choose Stage"); // title for stages display
				try
				{
					if (this.gameCanvas.gameState.unlockedStages > 0)  // stage 1 in the count
					{
						this.menu.addItem("Stage One");
					}
					if (this.gameCanvas.gameState.unlockedStages >= 2) // stage 2 in the count
					{
						this.menu.addItem("Stage Two");
					}
					if (this.gameCanvas.gameState.unlockedStages >= 3) // stage 3 in the count
					{
						this.menu.addItem("Stage Three"); // Stage 3
					}
					if (this.gameCanvas.gameState.unlockedStages >= 4)  // stage 4 in the count
					{
						this.menu.addItem("Stage 4"); // Stage 4
					}
					if (this.gameCanvas.gameState.unlockedStages >= 5)  // stage 5 in the count
					{
						this.menu.addItem("Stage 5"); // Stage 5
					}
					if (this.gameCanvas.gameState.unlockedStages >= 6)       // stage 6 in the count
					{
						this.menu.addItem("Stage 6");  // Stage 6
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				this.choosingStage = true; // flag set
				this.menu.addCommand(this.selectCommand);
				this.menu.removeCommand(this.exitCommand);
				this.menu.addCommand(this.backCommand); // command changes when dif screen
				this.display.setCurrent(this.menu);
				this.screenId = 11;
				break;

			case 13:
				if (!this.state.soundDisabled)
				{
					this.state.soundDisabled = true;   // sets sound to disable
				}
				else
				{
					this.state.soundDisabled = false; // sets sound to enable
				}

				// Points at the Sound item, which is index 3 with Resume and 2 without.
				if (this.state.resumable)
				{
					this.menu.setSelected(3);
				}
				else
				{
					this.menu.setSelected(2);
				}

				this.buildMenu(1);
				break;
			case 130:
				this.menu.setTitle("/SOUND"); // sound options
				this.menu.addItem("ON");
				this.menu.addItem("OFF"); // add menu option
				if (this.state.soundDisabled)
				{
					this.menu.setSelected(1);
				}
		}
	}

	private void switchScreen(int val)
	{
		switch (val)
		{
			case 0:
				this.display.setCurrent(this.splash);
				this.screenId = 0;
				break;
			case 1:
			case 12:
			case 13:
				this.buildMenu(val);
				this.display.setCurrent(this.menu);
				this.screenId = val;
				if (this.screenId == 13)
				{
					// The sound toggle rebuilds the main menu, so later selections must resolve as
					// main-menu ids.
					this.screenId = 1;
				}
				break;
			case 10:
				this.state.stopped = true;
				// Pause and exit commands are shown only while status is 1.
				if (this.gameCanvas.gameState.status == 1)
				{
					this.gameCanvas.addCommand(this.gameCanvas.pauseCommand);
					this.gameCanvas.addCommand(this.gameCanvas.exitCommand);
				}
				else
				{
					this.gameCanvas.removeCommand(this.gameCanvas.pauseCommand);
					this.gameCanvas.removeCommand(this.gameCanvas.exitCommand);
				}

				this.gameCanvas.gameState.stopped = false;
				// The game thread is created once and reused on later resumes.
				if (this.gameCanvas.gameThread == null)
				{
					this.gameCanvas.gameThread = new Thread(this.gameCanvas); // use this thread
					this.gameCanvas.gameThread.start(); // launch thread
				}
				this.gameCanvas.lastKeyTime = System.currentTimeMillis();
				this.gameCanvas.loadLevelImages();
				this.display.setCurrent(this.gameCanvas); // game canvas when playing
				this.screenId = 10;
				break;
			case 121:
				this.textScreen.setTitle("About us");
				this.textScreen.initialized = false;
				this.textScreen.setText(this.gameText.getText("About us")); // info about us
				this.textScreen.addCommand(this.okCommand);
				this.display.setCurrent(this.textScreen);
				this.screenId = 121;
				break;

			case 11:
				this.buildMenu(11);
				break;
			case 110:
			case 111:
			case 112:
			case 113:
			case 114:
			case 115:
				// start the stage chosen in the stage menu
				this.chosenStage = this.state.currentStage = this.menu.getSelected() + 1;
				this.gameCanvas.gameState.stageSelected = true;
				this.gameCanvas.gameState.resumable = true;
				this.gameCanvas.gameState.stopped = false;
				this.gameCanvas.gameState.status = 1;
				this.gameCanvas.gameState.stageSelected = true;
				this.gameCanvas.gameState.currentStage = this.chosenStage;
				this.gameCanvas.gameState.score = 0;
				this.gameCanvas.gameState.scoreRank = -1;
				this.gameCanvas.resetLevel();
				this.display.setCurrent(this.gameCanvas);
				this.gameCanvas.gameState.frameCounter = 0;
				break;
			case 120:
				this.buildMenu(120);
				break;
			case 122:
				this.textScreen.setTitle("Disclaimer");
				this.textScreen.initialized = false;
				this.textScreen.setText(this.gameText.getText("Disclaimer")); // disclaimer
				this.textScreen.addCommand(this.okCommand);
				this.display.setCurrent(this.textScreen);
				this.screenId = 122;
				break;

			case 1200:
				this.textScreen.setTitle("Synopsis");
				this.textScreen.initialized = false;
				this.textScreen.setText(this.gameText.getText("Synopsis")); // game background story
				this.textScreen.addCommand(this.okCommand);
				this.display.setCurrent(this.textScreen);
				this.screenId = 1200;
				break;

			case 1201:
				this.textScreen.setTitle("Strategy");
				this.textScreen.initialized = false;
				this.textScreen.setText(this.gameText.getText("Strategy")); // game strategy (help)
				this.textScreen.addCommand(this.okCommand);
				this.display.setCurrent(this.textScreen);
				this.screenId = 1201; // help within info
				break;

			case 1202:
				this.textScreen.setTitle("Keys");
				this.textScreen.initialized = false;
				this.textScreen.setText(this.gameText.getText("Keys")); // key definition
				this.textScreen.addCommand(this.okCommand);
				this.display.setCurrent(this.textScreen);
				this.screenId = 1202; // keys for game
				break;
		} // switches screens
	}

	protected final void startApp()
	{
		if (this.display.getCurrent() == null)
		{
			this.switchScreen(0); // splash shown first
		}
	} // midlet activated

	protected final void pauseApp()
	{
		// Only a running game is asked to pause.
		if (!this.state.stopped)
		{
			this.gameCanvas.requestPause();
		}
	} // pausing

	protected final void destroyApp(boolean unconditional)
	{
		this.state.stopped = true;

		try
		{
			// Gives the game thread 50 ms to see stopped before saving.
			Thread.sleep(50L);    // give the game thread time to stop
		}
		catch (Exception e)
		{
		}

		// Saves only if the game screen is showing.
		if (this.display.getCurrent() == this.gameCanvas)
		{
			this.state.saveGame(); // save game
		}

		this.notifyDestroyed();  // application is destroyed
	}

	public final void commandAction(Command c, Displayable d)
	{  // command action
		int val = 0;
		if (c == this.selectCommand)
		{
			// Removed here because buildMenu adds it back on every rebuild.
			this.menu.removeCommand(this.selectCommand); // remove select command
		}
		else if (c == this.okCommand)
		{
			// switchScreen adds it back each time a text screen is shown.
			this.textScreen.removeCommand(this.okCommand); // ok command is removed
		}
		if (c == List.SELECT_COMMAND || c == this.selectCommand || c == this.startCommand)
		{  // selection command option
			this.lastSelection = this.menu.selected;
			// Ids 0 and 1 are the main menu. Without Resume every item sits one index lower, so 1
			// is added to keep ids fixed.
			if (this.screenId / 10 == 0)
			{
				val = this.menu.getSelected(); // main menu: skip the missing Resume item
				if (!this.canResume)
				{
					val += 1;
				}
			}
			else
			{
				val = this.menu.getSelected();
			}
			// Screen ids encode the menu path: child id = parent id * 10 + selected index. From
			// the main menu (1): 10 Resume, 11 New Game, 12 Info, 13 Sound. Help (120) leads on to
			// 1200..1202.
			this.switchScreen(this.screenId * 10 + val);
		}
		else if (c == this.backCommand || c == this.okCommand)
		{   // user selects back or scrolling screen then ok
			System.out.println("val   " + this.screenId / 10);
			// Integer division goes back to the parent screen. For example, 1202 returns to 120.
			this.switchScreen(this.screenId / 10);    // switch to previous screen

			if (c == this.okCommand)   //  OK command for text screens
			{
				this.menu.selected = this.lastSelection;
			}
			else
			{
				// screenId now holds the screen just returned to, not the one left.
				if (this.screenId == 12)    // back to info screen
				{
					this.menu.selected = 0;
				}
				if (this.screenId == 11)    // choosing level screen
				{
					this.menu.selected = this.lastSelection;
				}
				if (this.screenId == 1)
				{
					if (this.infoOpen) //back from info screen
					{
						this.infoOpen = false;
						// Puts the cursor back on Info, which is index 2 with Resume and 1
						// without.
						if (this.state.resumable)
						{
							this.menu.setSelected(2);
						}
						else
						{
							this.menu.setSelected(1); // selection
						}
					}
					else if (this.choosingStage)
					{
						this.choosingStage = false;
						// Puts the cursor back on New Game, which is index 1 with Resume and 0
						// without.
						if (this.state.resumable)
						{
							this.menu.setSelected(1);
						}
						else
						{
							this.menu.setSelected(0);
						}
					}
				}
			}
		}
		else if (c == this.exitCommand)
		{
			this.destroyApp(true);
		}
	}

	private void buildGlyphOffsets()
	{  // build running offsets from the glyph widths table
		this.glyphOffsets[0] = 0; // first offset is 0
		for (int i = 1; i < this.glyphWidths.length; ++i)
		{
			this.glyphOffsets[i] = this.glyphOffsets[i - 1] + this.glyphWidths[i - 1];
		}
	}

	/**
	 * Layout of the 87-entry glyphWidths strip: digits 0..9, then upper case from 36 and lower
	 * case from 62. The switch covers punctuation.
	 */
	static int charToGlyph(int code)
	{  // convert character to glyph value
		int glyph = 0;
		switch (code)
		{
			case 33:
				glyph = 22; // char exclamation
				break;
			case 34:
				glyph = 24; // char quotation
				break;
			case 36:
				glyph = 35;  // char dollar
				break;
			case 38:
				glyph = 21; // char ampersand (&)
				break;
			case 39:
				glyph = 23;  // char single quotation
				break;
			case 40:
				glyph = 18;   // char left parenthesis
				break;
			case 41:
				glyph = 19; // char right parenthesis
				break;
			case 43:
				glyph = 25;   // char plus
				break;
			case 44:
				glyph = 11; // char comma
				break;
			case 45:
				glyph = 16;  // char hyphen-minus
				break;
			case 46:
				glyph = 10; // char full stop (period)
				break;
			case 47:
				glyph = 12;  // char solidus (slash)
				break;
			case 58:
				glyph = 17; // char colon
				break;
			case 59:
				glyph = 26; // char semicolon
				break;
			case 60:
				glyph = 27; // char less-than sign
				break;
			case 62:
				glyph = 28; // char greater-than sign
				break;
			case 63:
				glyph = 20; // char question mark
				break;
			case 64:
				glyph = 13;   // char commercial at
				break;
			case 91:
				glyph = 31;  // char left square bracket
				break;
			case 92:
				glyph = 34;  // char reverse solidus
				break;
			case 93:
				glyph = 32;   // char right square bracket
				break;
			case 123:
				glyph = 29;     // char left curly bracket
				break;
			case 124:
				glyph = 33;    // char vertical line
				break;
			case 125:
				glyph = 30;    // char right curly bracket
				break;
			case 22:
				glyph = 14;   // control character 22
				break;
			case 42:
				glyph = 15;   // char *
				break;
		}

		// Overrides anything the switch set.
		if (code >= 65 && code <= 90)
		{                     // upper case letters
			glyph = 36 + (code - 65);  // upper case glyphs start at 36
		}
		else if (code >= 97 && code <= 122)
		{  // character is lower case. 97 to 122
			glyph = 62 + (code - 97);     // lower case glyphs start at 62
		}
		else if (code >= 48 && code <= 57)
		{
			glyph = code - 48; // digits are the first glyphs
		}
		return glyph;
	}

	/**
	 * Adds one pixel of spacing. 'A' (36) has width 5, so it gives 6. Indexes past the table give
	 * 0.
	 */
	final int glyphWidth(int glyph)
	{
		try
		{
			return this.glyphWidths[glyph] + 1;
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * The resource is read twice, once to count its bytes and once to fill an array of that size.
	 */
	private byte[] readResource(String resource)
	{           // byte array value of size of resource
		byte[] result = new byte[this.resourceSize(resource)]; // resource size called to get size
		DataInputStream in =
		new DataInputStream(this.getClass().getResourceAsStream(resource)); // new input stream

		try
		{
			in.readFully(result);
			in.close();
		}
		catch (Exception e)
		{
		}

		return result;
	}

	/**
	 * Counts bytes one at a time. On any exception it returns the count reached so far.
	 */
	private int resourceSize(String name)
	{
		int count = 0;
		DataInputStream in =
		new DataInputStream(this.getClass().getResourceAsStream(name)); // input stream

		try
		{
			while (in.read() != -1)
			{
				++count;
			}

			in.close();
			return count;
		}
		catch (Exception e)
		{
			return count;
		}
	} // return count

	/**
	 * Empty slots throw on the call and are skipped by the catch.
	 */
	public final void releasePlayers()
	{
		for (int i = 0; i < 5; ++i)
		{
			try
			{
				this.players[i].deallocate();
				this.players[i].close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public final void playSound(int sound)
	{
		if (!this.state.soundDisabled)
		{
			try
			{
				// Sound 1 never interrupts another sound that is already playing.
				if (sound == 1)
				{
					for (int i = 0; i < 5; ++i)
					{
						if (this.players[i] != null && this.players[i].getState() == Player.STARTED)
						{
							return;
						}
					}
				}

				// A sound already playing is not restarted.
				if (this.players[sound] != null && this.players[sound].getState() == Player.STARTED)
				{
					return;
				}
				// All players are released first, so at most one sound plays at a time.
				this.releasePlayers();

				this.players[sound] = Manager.createPlayer(new ByteArrayInputStream(this.soundData[sound]), "audio/midi");
				// Plays once, with no repeat.
				this.players[sound].setLoopCount(1);
				this.players[sound].start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
