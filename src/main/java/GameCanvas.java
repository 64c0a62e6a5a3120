/*
 * Runs a side-scrolling Christmas game on a full-screen MIDP Canvas. run() is the game thread:
 * each tick it advances the timer, scrolling, Santa's movement and the bird, bell and obstacle
 * hits, and sets gameState.status, then calls repaint and serviceRepaints so paint() draws the
 * matching screen before a 30 ms wait. Key, pointer and command input goes through keyPressed,
 * which sets held-direction flags, drops gifts, starts play, pauses or answers the try-again
 * prompt, all in the shared SaveState that run() reads on its next tick. During play paint also
 * runs game logic: a falling gift that hits a chimney reveals that slot's letter, and Santa
 * touching a revealed chimney collects it into the header phrase; collecting targetCount letters
 * ends the level. resetLevel must run before play to build the per-stage letter arrays, showNotify
 * loads images and starts or wakes the thread, and hideNotify frees images and pauses.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own game-loop Runnable and command listener. addCommand, removeCommand and
 * setCommandListener are overridden so commands stay in local fields; super.addCommand is never
 * called, so the platform does not show them.
 */
public final class GameCanvas extends Canvas
implements Runnable, CommandListener
{
    /**
     * The owning game object. It supplies the bitmap fonts (fontPrimary), sound playback, player
     * release, the menu refresh, and the state.phase value that run() and keyPressed check before
     * advancing play or dropping gifts.
     */
    private XmasSurprize gameManager;
    /**
     * Santa's facing. Both flags start false, so no Santa frame and no gift is drawn until
     * resetLevel or a left/right key sets one of them. During play run() scrolls the world 7 px
     * per tick in the facing direction.
     */
    boolean facingRight = false;
    boolean facingLeft = false;
    public int state = 0;

    /**
     * Level timer. It rises once every 52 game-loop ticks, and run() ends the level once it passes
     * 60. paint draws it as a black bar of width progress*4 over a 240-px green line, so a value
     * of 60 fills the whole line.
     */
    public int progress = 0;
    /**
     * Counts game-loop ticks toward the next progress step; run() resets it to 0 on the tick after
     * it passes 50.
     */
    private int frameTick = 0;
    /**
     * Stage 1 phrase, padded with empty strings to one entry for each of the 29 chimney slots. Its
     * 10 non-empty letters equal stage 1's targetCount. Empty entries are never drawn above a
     * chimney and are not counted by collectLetter.
     */
    private String[] jingleBellLetters = {"J","I","N","G","L","E","B","E","L","L","","","","","","","","","","","","","","","","","","",""};
    /**
     * Stage 2 phrase: 14 letters padded to 30 entries, matching targetCount 14 and the 30
     * merryLetterX positions.
     */
    private String[] merryChristmasLetters = {"M","E","R","R","Y","C","H","R","I","S","T","M","A","S","","","","","","","","","","","","","","","",""};
    /**
     * Stage 3 phrase: 12 letters padded to 30 entries, matching targetCount 12.
     */
    private String[] happyNewYearLetters = {"H","A","P","P","Y","N","E","W","Y","E","A","R","","","","","","","","","","","","","","","","","",""};
    /**
     * Shuffled copy of the current stage's phrase array, built by resetLevel. Entry j is the
     * letter hidden at chimney slot j.
     */
    public String[] wordList;
    /**
     * Number of letter-carrying chimney slots: 29 on stage 1 and 30 on stages 2 and 3.
     * pickRandomIndex draws below it, and the stage 2 and 3 collision loops skip chimneys at or
     * beyond it.
     */
    public int wordCount = 0;
    /**
     * Holds -1 for each slot whose letter is still to be picked up. drawLevel stores the slot's
     * index when Santa touches the revealed chimney, and that stops the floating letter from being
     * drawn.
     */
    public int[] matchedIndexes;

    /**
     * Frame counter cycling 0..14 in paint. Values below 8 pick the first image or offset and the
     * rest pick the second, so floating letters and the W indicator alternate every half cycle.
     */
    private int blinkFrame = 0;
    /**
     * World x and screen y of the letter above each of the 29 stage 1 slots. A letter is drawn 4
     * px left of x and 11 or 12 px above y, shifted left by scrollX.
     */
    private int[] jingleLetterX = {237,393,442,570,620,830,871,921,1005,1173,1222,1341,1386,1568,1617,1754,1803,1845,2157,2189,2238,2370,2419,2621,2724,2773,2882,2931,3108};
    private int[] jingleLetterY = {146,216,215,144,143,148,215,214,155,216,215,148,218,151,150,216,215,148,216,151,150,213,212,151,215,214,148,147,214};
    /**
     * Stage 2 letter positions. The x values equal the first 30 entries of chimneyXs2, one per
     * letter slot.
     */
    private int[] merryLetterX = {284,414,463,570,619,830,889,938,1001,1154,1203,1342,1388,1568,1617,1726,1775,1845,2154,2189,2238,2352,2401,2608,2740,2780,2882,2931,3109,3267};
    private int[] merryLetterY = {164,212,211,161,160,162,209,208,163,214,213,164,217,160,159,209,208,164,217,162,161,213,212,168,213,212,161,160,218,165};
    /**
     * Stage 3 letter positions. The x values equal the first 30 entries of chimneyXs3.
     */
    private int[] happyLetterX = {281,414,463,568,617,829,889,938,1001,1154,1203,1345,1388,1564,1613,1726,1775,1847,2154,2184,2233,2352,2401,2608,2740,2789,2878,2927,3109,3268};
    private int[] happyLetterY = {164,244,245,162,161,164,242,241,161,245,244,163,242,157,158,245,244,162,244,160,159,240,239,165,244,243,159,158,242,161};
    /**
     * Top-left anchor used for most scenery, so each stored coordinate is an image's top-left
     * corner.
     */
    private int imageAnchor = Graphics.TOP | Graphics.LEFT;
    private Random random = new Random();

    /**
     * Set together with gameState.stopped by requestPause or endLevel. Once run()'s inner loop
     * exits, this flag makes the thread save, refresh the menu and block until showNotify notifies
     * it.
     */
    private boolean pauseRequested = false;
    private int screenWidth;
    /**
     * Height of the play area. The try-again Yes and No buttons sit on its bottom edge; other
     * drawing uses the same 320 as a literal.
     */
    private int screenHeight = 320;

    SaveState gameState;
    private Command primaryCommand;
    private Command secondaryCommand;
    Command pauseCommand = new Command("Pause", Command.OK, 1);
    Command exitCommand = new Command(" ", Command.OK, 2);
    /**
     * Small bold monospace font for the CONTINUE prompt on the try-again screen.
     */
    private Font menuFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);

    /**
     * Minimum number of gifts delivered, indexed by currentStage - 1, for the level to count as
     * complete when Santa flies off the right edge. Falling short gives status 5, the time-up
     * screen.
     */
    private byte[] levelTargets = {12,15,12,15};
    /**
     * Santa's size, used for the movement limits. The hitboxes against birds and obstacles use it
     * shrunk by 15 px, and the bell hitbox shrinks it further.
     */
    private int santaWidth = 52;
    private int santaHeight = 35;
    /**
     * Movement bounds: Santa steps right only while santaX < 240 - 52 = 188, left while santaX >=
     * 5, up while santaY >= 28, and down while santaY <= 315 - 35 - 15 = 265.
     */
    private int maxScrollX = 240;
    private int maxScrollY = 315;
    private int minScrollY = 28;
    private int minScrollX = 5;
    /**
     * showNotify fills all three slots with the same pop-up image; the screens draw index 0.
     */
    private Image[] popupImages = new Image[3];
    /**
     * Cycles 0..15 on the end screens. Frames 0..7 use fontImages[0] and 8..15 use fontImages[1],
     * so the banner text flashes.
     */
    private int popupFrame;
    private Image backImage;
    private Image wImage1;
    private Image wImage2;
    private Image timeBarImage;
    private Image santaImage;
    private Image santaFlipImage;
    private Image yesButtonImage;
    private Image noButtonImage;
    /**
     * Letters to collect this stage (10, 14 or 12), set by resetLevel. run() compares
     * collectedCount against it to decide whether the level is complete.
     */
    int targetCount = 0;
    /**
     * The scrollX at which forward scrolling stops and Santa must fly off the right edge to
     * finish: 3100 on stage 1 and 3250 otherwise.
     */
    public int levelEndX = 0;
    /**
     * Becomes 1 after the first obstacle hit and stays 1 until resetLevel, so only one obstacle
     * knock-back can happen per level.
     */
    private int fallingActive = 0;

    /**
     * Stage 1 house positions. The x values must stay in ascending order because drawLevel stops
     * at the first house past the right edge. homeTypes selects homeImages[type - 1], so each type
     * must be 1..4.
     */
    private int[] homeXs = {226,379,557,780,857,994,1159,1291,1375,1553,1740,1834,2107,2125,2356,2610,2710,2867,3058};
    private int[] homeYs = {151,220,148,153,219,160,220,153,223,155,220,153,221,155,217,156,219,152,219};
    private byte[] homeTypes = {1,2,3,4,3,1,2,4,1,3,2,1,4,2,3,1,2,3,4};

    private Image homeImages[] = new Image[4];

    private Image giftImage;

    /**
     * run() keeps looping only while the executing thread is this one; showNotify creates it once.
     */
    Thread gameThread;

    /**
     * Bell pickups as world x and screen y. The x values rise in ascending order so the cull in
     * run() can break at the first bell past the screen.
     */
    private int[] bellXs = {242,269,830,857,1147,1174,1445,1472,1982,2009,2344,2371,2768,2795};
    private int[] bellYs = {137,137,102,102,144,144,148,148,105,105,109,109,103,103};
    /**
     * Nonzero while a bell can still be taken. A pickup zeroes the entry, and resetLevel restores
     * the values 1..14.
     */
    private byte[] bellActive = {1,2,3,4,5,6,7,8,9,10,11,12,13,14};
    private int bellWidth = 17;
    private int bellHeight = 16;

    /**
     * Obstacle boxes, 23 by 26 px. Touching one gives a knocked-down Santa one level back toward
     * knockState 0.
     */
    private int[] obstacleXs = {255,843,1488,2357};
    private byte[] obstacleYs = {107,72,118,79};
    private int obstacleWidth = 23;
    private int obstacleHeight = 26;
    /**
     * Shuffle bookkeeping. Entry k becomes k once phrase index k has been placed into wordList,
     * and is -1 otherwise; pickRandomIndex rejects any index found here.
     */
    public int[] collectedPositions;
    /**
     * Collected letters in pick-up order, 14 slots initialised to "", enough for the longest
     * phrase. drawLevel overlays each non-empty entry on the header phrase.
     */
    public String[] collectedWords;
    /**
     * resetLevel copies these 14 entries into gameState.tileValues and tileFlags, and copies
     * level1Order into gameState.switchFlags.
     */
    private int[] letterIndexes = {126,90,142,143,125,119,49,55,138,62,40,149,45,53};
    private byte[] letterSlots = {1,2,3,3,4,5,5,6,7,8,9,10,10,11};
    private byte[] level1Order = {1,2};
    /**
     * resetLevel copies these 16 entries into gameState.cellValues and cellData.
     */
    private int[] letterXs2 = {54,55,68,89,143,130,134,119,124,34,133,62,124,144,37,53};
    private byte[] letterSlots2 = {1,2,3,3,3,3,4,5,5,6,7,8,9,10,10,11};

    /**
     * Glyph images /font/0.png and /font/1.png. The header phrase uses index 0, collected letters
     * use index 1, and the end screens alternate between both.
     */
    private Image fontImages[] = new Image[2];
    /**
     * Glyph strip for the letters floating above revealed chimneys.
     */
    private Image letterStripImage = null;

    /**
     * World x and screen y of the back-border image for stages 1, 2 and 3, in that order.
     */
    private int backBorderX1 = 3200;
    private int backBorderY = 65;
    private int backBorderX2 = 3300;
    private int backBorderY2 = 65;
    private int backBorderX3 = 3300;
    private int backBorderY3 = 45;

    private Image tree3Image;

    private Image snowmanSImage;
    private Image snowmanBImage;
    private Image backBorderImage = null;
    /**
     * Stage 1 tree3 positions, in ascending x for the break-based cull.
     */
    private int[] tree3Xs = {283,331,607,643,684,964,1116,1283,1600,1684,1887,1965,2316,2601,2638,2686,2850,3193,3205};
    private int[] tree3Ys = {148,229,292,254,275,153,281,231,251,155,292,191,253,287,268,159,226,165,258};

    /**
     * Inclusive overlap test, taking each box as x, width, y, height; boxes that only share an
     * edge still count as overlapping. For example, (0,10,0,10) and (10,5,0,5) give 0<=15, 10<=10,
     * 0<=5 and 0<=10, so the result is true.
     */
    private static boolean rectsOverlap(int x1, int w1, int y1, int h1,
                                        int x2, int w2, int y2, int h2) {
        return x1 <= x2 + w2 && x2 <= x1 + w1 &&
               y1 <= y2 + h2 && y2 <= y1 + h1;
    }

    /**
     * Full-screen mode is set before getWidth so that screenWidth holds the full-screen width. Any
     * exception, such as a missing button image, is swallowed and leaves the later fields unset.
     */
    public GameCanvas(XmasSurprize gameManager, SaveState gameState)
    {
        try {
            this.gameManager = gameManager;
            setFullScreenMode(true);
            screenWidth = getWidth();
            this.gameState = gameState;
            yesButtonImage = Image.createImage("/button/yes.png");
            noButtonImage = Image.createImage("/button/no.png");
        }
        catch (Exception e) {

        }
    }

    /**
     * Picks a phrase index for the shuffle. nextInt() % wordCount lies in
     * -(wordCount-1)..wordCount-1 and abs folds it into 0..wordCount-1; for example -60 % 29 = -2
     * gives 2. Returns -1 when collectedPositions already holds that index, so the caller draws
     * again.
     */
    private int pickRandomIndex()
    {
        int index = Math.abs(this.random.nextInt()%this.wordCount);
        // Each used entry holds its own index, so a match anywhere means the index is taken.
        for (int count = 0; count < this.wordCount; count++)
        {
            if (this.collectedPositions[count] == index)
                return -1;
        }
        return index;
    }

    /**
     * Holds -1 for each chimney slot until a gift lands on that chimney, then the slot's own
     * index. Only after that is the slot's letter drawn and collectable by Santa.
     */
    public int[] letterSlotIndexes;
    /**
     * A slot already passed to collectLetter holds its own index. resetLevel fills every entry
     * with -2, which no slot number can match before its first collection.
     */
    public int[] slotMarks;
    /**
     * Letters collected so far, and also the next free index in collectedWords.
     */
    public int collectedCount = 0;

    /**
     * Acts only on the pause command, by replaying it through keyPressed as key -7.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == pauseCommand)
            keyPressed(-7);
    }

    /**
     * Clears the matching local field only; nothing is removed from the platform's command list.
     */
    public final void removeCommand(Command command)
    {
        if (command == primaryCommand)
            primaryCommand = null;
        else if (command == secondaryCommand)
            secondaryCommand = null;
    }

    /**
     * BACK, CANCEL and EXIT commands go to secondaryCommand and all others to primaryCommand, each
     * replacing the previous one.
     */
    public final void addCommand(Command command)
    {
        int commandType = command.getCommandType();
        if (commandType == Command.BACK
                || commandType == Command.CANCEL
                || commandType == Command.EXIT)
            secondaryCommand = command;
        else
            primaryCommand = command;
    }

    /**
     * Discards the listener, so the platform is given none for this canvas.
     */
    public final void setCommandListener(CommandListener listener)
    {}
    /**
     * Vertical offset of the sliding ice-flow banner. The banner is drawn while the offset is <= 0
     * and moves down 5 px per frame; reaching 0 resets it to -85. It therefore shows at -85, -80,
     * ..., -5 (17 positions) and repeats. Stage 1 and the congratulations screen share this
     * offset.
     */
    private int slideOffset = -85;
    /**
     * Runs when the canvas leaves the screen. It clears every held direction so Santa does not
     * keep moving on return, drops the large images for the garbage collector, releases the
     * players, and requests a pause so run() saves and waits.
     */
    public final void hideNotify()
    {
    	backImage=null;
    	gameState.upHeld = false;
		gameState.downHeld = false;
		gameState.leftHeld = false;
		gameState.rightHeld = false;
    	releaseLevelImages();
    	releaseSantaImages();
    	releaseLevel2Images();
    	releaseLevel3Images();
    	gameManager.releasePlayers();
        requestPause();
    }

    /**
     * Reloads images when the canvas is shown. Separate try blocks mean a missing file skips only
     * the rest of its own group. Panel images load only when null, while Santa and pop-up images
     * reload every time because hideNotify nulls them.
     */
    public final void showNotify()
    {
    	try
    	{
    		try
    		{
	    		if (backImage == null)
	    			backImage = Image.createImage("/back.png");
	    		if (timeBarImage == null)
	    			timeBarImage = Image.createImage("/Pannel/time-bar.png");
	    		if (wImage1 == null)
	    			wImage1 = Image.createImage("/Pannel/W1.png");
	    		if (wImage2 == null)
	    			wImage2 = Image.createImage("/Pannel/W2.png");

	    		santaImage = Image.createImage("/santa/santa.png");
	    		santaFlipImage = Image.createImage("/santaflip/santa-B.png");

	    		for(int i=0; i < 3; i++)
	    			popupImages[i] = Image.createImage("/secondlevel/pop-up.png");

	    		Image.createImage("/Common_S_T/Gift1.png");
	    		Image.createImage("/levelcomplete.png");
    		}
    		catch(Exception e){
    			e.printStackTrace();
    			System.out.println("Error in create Images..................... " + e);

    		}

    		// These loads include the house, chimney and gift images that every stage draws, so
    		// they are needed whatever the current stage is.
    		loadLevel2Images();

    		try
    		{
    			// creates the level 3 images
    			thirdBgImage = Image.createImage("/thirdlevel/thirdlevel.jpg");
    			land3Image	 = Image.createImage("/thirdlevel/land.jpg");
     	        lampImage	 = Image.createImage("/thirdlevel/lamp.png");
     	        chairImage	 = Image.createImage("/thirdlevel/chair.png");
     	        Image.createImage("/thirdlevel/tree.png");
     	  	    Image.createImage("/thirdlevel/star1.png");
     	        lightImage	 = Image.createImage("/thirdlevel/light.png");
     	        fenceHImage	 = Image.createImage("/thirdlevel/fenceH.png");
     	        fenceVImage	 = Image.createImage("/thirdlevel/fenceV.png");
    		}
    		catch(Exception e)
    		{
    			System.out.println("Error in creating image level 3 :"+e);
    		}

    		// Loads scenery shared by the stages, including the ice-flow banner; only entries that
    		// are still null are loaded.
    		loadLevelImages();
    	}
    	catch(Exception e) {

    	}
    	try
    	{
	    	for(int i=0; i < fontImages.length; i++){
	    		fontImages[i] = Image.createImage("/font/"+i+".png");

	    	}
	    	letterStripImage = Image.createImage("/font/letter-strip.png");
    	}
    	catch(Exception e){

    	}
    	try{
    		footerImage = Image.createImage("/buttonsfooter.jpg");
    	}
    	catch(Exception e){

    	}
        if (gameState.phase == 0)
            gameState.flagL = true;

        // The thread is created and started once; later calls only wake it.
        if (gameThread == null)
        {
            gameThread = new Thread(this);
            gameThread.start();

        }

        try
        {
            // notify needs this object's monitor. It wakes run() from its open-ended wait after a
            // pause, or cuts short the 30 ms frame wait. Play resumes only once gameState.stopped
            // is false again.
            synchronized (this)
            {
                notify();
            }
        }
        catch (Exception e) { }
    }

    public final void keyPressed(int keyCode)
    {
        // The test is true for every key except -35, because the other two alternatives cannot
        // hold when the first one fails. So almost any key moves phase 0 to 1 and records
        // lastKeyTime.
        if ((keyCode != -35 || keyCode == KEY_POUND || keyCode == -7) && gameState.phase == 0)
        {
            gameState.phase = 1;
            lastKeyTime = System.currentTimeMillis();
        }
        // On the try-again screen, keys -42, star or -6 restart the stage with score 0, and so
        // does any key when the game is not resumable. tryAgainAnswered lets the prompt take only
        // one answer. This runs before the # and -7 handling below, so with resumable false a #
        // press first restarts the level and then, with status back at 1, also requests a pause.
        if (gameState.status == 4 && (keyCode == -42 || keyCode == KEY_STAR || keyCode == -6 || !gameState.resumable) && !gameState.tryAgainAnswered)
        {
        	gameState.tryAgainAnswered = true;
            gameState.resumable = true;
            gameState.status = 1;
            gameState.score = 0;
            gameState.stopped = false;
            resetLevel();
        }

        // Keys -35, # and -7 decline the try-again prompt through endLevel; on any other screen
        // except congratulations they pause the game.
        if (keyCode == -35 || keyCode == KEY_POUND || keyCode == -7){
        	if(gameState.status==4){
        		if(!gameState.tryAgainAnswered){
        			gameState.tryAgainAnswered = true;
        			endLevel();
        		}
        	}
        	else if(gameState.status != 3)
        		requestPause();
        }

        // Movement and gift keys work only while Santa is in knock states 0..5. At state 6 he is
        // falling and input is ignored.
        if (gameState.status != 4 && (gameState.knockState == 0 || gameState.knockState == 1 || gameState.knockState == 2 || gameState.knockState == 3 || gameState.knockState == 4 || gameState.knockState == 5))
        {

            switch (keyCode)
            {
            // Horizontal keys also switch facing, which changes the scroll direction in run();
            // vertical keys leave facing unchanged.
            case -4:
            case KEY_NUM6:
            	facingRight = true;
            	facingLeft = false;
            	gameState.rightHeld = true;
                break;
            case -3:
            case KEY_NUM4:
            	facingLeft = true;
            	facingRight = false;
            	gameState.leftHeld = true;
                break;
            case -2:
            case KEY_NUM8:
                gameState.downHeld = true;
                break;
            case -1:
            case KEY_NUM2:
                gameState.upHeld = true;
                break;
            case KEY_NUM5:
                // KEY_NUM5 drops a gift at Santa's position during play.
                if (gameState.status == 1 && gameManager.state.phase == 1)
                   	addFallingGift(gameState.santaX, gameState.santaY);
                break;
            }
            // If the device also reports this key as FIRE, both this check and case KEY_NUM5 run,
            // so one press drops two gifts.
            if (getGameAction(keyCode) == FIRE && gameState.status == 1 && gameManager.state.phase == 1)
            {
                addFallingGift(gameState.santaX, gameState.santaY);
            }
        }
    }

    /**
     * Maps touches to key codes. The top-right corner (x 170..240, y 0..32, over backImage at x
     * 176) acts as -7. The strip at y 340..400 below the play area is split into left, up, drop,
     * down and right buttons.
     */
    protected final void pointerPressed(int x, int y)
    {
        super.pointerPressed(x, y);
        System.out.println(x+","+y);
        if(x >= 170 && x <= 240 && y>= 0 && y<=32){
        		keyPressed(-7);
        }
        if (gameState.status != 4 && (gameState.knockState == 0 || gameState.knockState == 1 || gameState.knockState == 2 || gameState.knockState == 3 || gameState.knockState == 4 || gameState.knockState == 5))
        {
            if (x >= 0 && x <= 43 && y >= 340 && y <= 400)
            	keyPressed(-3);
            if (x >= 50 && x <= 90 && y >= 340 && y <= 400)
            	keyPressed(-1);
            // Code -5 has no case in keyPressed's switch, so this button drops a gift only when
            // getGameAction(-5) is FIRE.
            if (x >= 100 && x <= 140 && y >= 340 && y <= 400)
            	keyPressed(-5);
            if (x >= 150  && x <= 190 && y >= 340 && y <= 400)
            	keyPressed(-2);
            if (x >= 200 && x <= 240 && y >= 340 && y <= 400)
            	keyPressed(-4);
        }
    }

    /**
     * A release clears a held direction only when it lands inside that same button's box. The
     * centre drop button holds no flag and needs no release.
     */
    protected final void pointerReleased(int x, int y)
    {
        super.pointerReleased(x, y);
        if (x >= 0 && x <= 43 && y >= 340 && y <= 400)
            gameState.leftHeld = false;
        if (x >= 50 && x <= 90 && y >= 340 && y <= 400)
            gameState.upHeld = false;
        if (x >= 150 && x <= 190 && y >= 340 && y <= 400)
            gameState.downHeld = false;
        if (x >= 200 && x <= 240 && y >= 340 && y <= 400)
            gameState.rightHeld = false;
    }

    /**
     * Clears the held flag for the released arrow or numeric key; facing stays as it was set.
     */
    public final void keyReleased(int code)
    {
        if (code == -4 || code == KEY_NUM6) gameState.rightHeld = false;
        if (code == -3 || code == KEY_NUM4) gameState.leftHeld = false;
        if (code == -2 || code == KEY_NUM8) gameState.downHeld = false;
        if (code == -1 || code == KEY_NUM2) gameState.upHeld = false;
    }

    /**
     * Passes the text, x and fontImages[fontIndex] to fontPrimary.measureText with y fixed at 2.
     * Exceptions are printed and swallowed, so one failed letter does not abort the frame.
     */
    private void drawLetter(Graphics g, String letter, int positionX, int positionY, int fontIndex)
    {
    	try {
    		gameManager.fontPrimary.measureText(g, letter, positionX, 2, fontImages[fontIndex], 20);
		} catch (Exception e) {
			System.out.println("exception   "+e);
		}
    }

    /**
     * How many of each letter have been collected this level. The drawXxxLetters methods use these
     * counts to decide how many occurrences of a repeated letter to fill in on the header;
     * resetLevel zeroes them.
     */
    public int countA = 0;
    public int countM = 0;
    public int countR = 0;
    public int countS = 0;
    public int countE = 0;
    public int countL = 0;
    public int countP = 0;
    public int countY = 0;

    /**
     * Fills one collected letter into the header "merry christmas" using fontImages[1]. A letter
     * at position p of the lowercase phrase, counting the space, goes at x = 2 + rowEnds2[p - 1],
     * or at x = 2 when p is 0. For example, "h" at p = 7 uses rowEnds2[6].
     */
    private void drawMerryLetters(Graphics g, String string)
    {
    	int positionY=2;
    	int letterWidth=0;
    	String displayedString = string.toLowerCase();
    	if(displayedString.equals("m")){
    		// For repeated letters the count decides how many occurrences are filled, leftmost
    		// first. With countM 1 only the first m is drawn; with countM 2 the first is redrawn
    		// at x 2 and x is set for the m at p 12.
    		if(countM==1){
    			letterWidth = 2;
    		}
    		else if(countM == 2){
    			drawLetter(g,displayedString,2,positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds2[11];
    		}

    	}
    	if(displayedString.equals("e")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds2[0];
    	}
    	if(displayedString.equals("a")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds2[12];
    	}
    	if(displayedString.equals("r")){
    		if(countR==1){
    			letterWidth = 2+gameManager.fontPrimary.rowEnds2[1];
    		}
    		else if(countR == 2){
        		drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds2[1],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds2[2];
    		}
    		else if(countR == 3){
        		drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds2[1],positionY,1);
        		drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds2[2],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds2[7];
        	}
    	}
    	if(displayedString.equals("y")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds2[3];
    	}
    	if(displayedString.equals("c")){
    		// The -2 moves c two pixels left of its computed slot; b, n and y use the same
    		// adjustment.
    		letterWidth = 2+gameManager.fontPrimary.rowEnds2[5]-2;
    	}
    	if(displayedString.equals("h")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds2[6];
    	}
    	if(displayedString.equals("i")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds2[8];
    	}
    	if(displayedString.equals("s")){
    		if(countS == 1){
    			letterWidth = 2+gameManager.fontPrimary.rowEnds2[9];
    		}
    		else if(countS == 2){
    			drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds2[9],positionY,1);
    			letterWidth = 2+gameManager.fontPrimary.rowEnds2[13];
    		}
    	}
    	if(displayedString.equals("t")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds2[10];
    	}

    	// Draws the letter itself at the x chosen above; a letter matching none of the cases keeps
    	// x at 0.
    	drawLetter(g,displayedString,letterWidth,positionY,1);

    }

    /**
     * Same scheme for "jingle bell" using rowEnds1: i sits at rowEnds1[0] (p 1), and the three l's
     * sit at p 4, 9 and 10.
     */
    private void drawJingleLetters(Graphics g, String string)
    {
    	int positionY=2;
    	int letterWidth=0;
    	String displayedString = string.toLowerCase();
    	if(displayedString.equals("j")){
    			letterWidth = 2;
    	}
    	if(displayedString.equals("i")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds1[0];
    	}
    	if(displayedString.equals("n")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds1[1];
    	}
    	if(displayedString.equals("g")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds1[2];
    	}
    	if(displayedString.equals("l")){
    		if(countL==1){
    			letterWidth = 2+gameManager.fontPrimary.rowEnds1[3];
    		}
    		else if(countL == 2){
    			drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds1[3],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds1[8];
    		}
    		else if(countL == 3){
        		drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds1[3],positionY,1);
        		drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds1[8],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds1[9];
        	}
    	}
    	if(displayedString.equals("e")){
    		if(countE == 1){
        		letterWidth = 2+gameManager.fontPrimary.rowEnds1[4];
    		}
    		else if(countE==2){
    			drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds1[4],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds1[7];
    		}
    	}
    	if(displayedString.equals("b")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds1[6]-2;
    	}


    	drawLetter(g,displayedString,letterWidth,positionY,1);

    }
    /**
     * Same scheme for "happy new year" using rowEnds3. The h is the fixed first letter at x 2; y
     * falls at p 4 or 10 and e at p 7 or 11, depending on countY and countE.
     */
    private void drawHappyLetters(Graphics g, String string)
    {
    	int positionY=2;
    	int letterWidth=0;
    	String displayedString = string.toLowerCase();
    	if(displayedString.equals("h")){
    		letterWidth = 2;
    	}
    	if(displayedString.equals("a")){
    		if(countA == 1){
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[0];
    		}
    		else if(countA==2){
    			drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds3[0],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[11];
    		}
    	}
    	if(displayedString.equals("p")){
    		if(countP == 1){
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[1];
    		}
    		else if(countP==2){
    			drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds3[1],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[2];
    		}
    	}
    	if(displayedString.equals("y")){
    		if(countY == 1){
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[3]-2;
    		}
    		else if(countY==2){
    			drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds3[3],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[9]-2;
    		}
    	}
    	if(displayedString.equals("n")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds3[5]-2;
    	}
    	if(displayedString.equals("e")){
    		if(countE == 1){
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[6];
    		}
    		else if(countE==2){
    			drawLetter(g,displayedString,2+gameManager.fontPrimary.rowEnds3[6],positionY,1);
        		letterWidth = 2+gameManager.fontPrimary.rowEnds3[10];
    		}
    	}
    	if(displayedString.equals("w")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds3[7];
    	}
    	if(displayedString.equals("r")){
    		letterWidth = 2+gameManager.fontPrimary.rowEnds3[12];
    	}


    	drawLetter(g,displayedString,letterWidth,positionY,1);

    }

    /**
     * Large-tree positions for stage 1, in ascending world x.
     */
    private int[] treeXs = {89,1047,2008,2968};
    private int[] treeYs = {197,197,197,196};
    /**
     * tree1 positions, drawn on stage 2 with the break-based cull.
     */
    private int[] tree1Xs = {199,332,493,708,830,1119,1341,1366,1490,1829,1859,2203,2283,2313,2578,2739,2769,3109,3421,3471,3489,3520,3551,3579,3825,3935,3966,4005,4034};
    private int[] tree1Ys = {136,196,146,140,173,140,190,198,140,193,142,140,192,200,142,192,200,138,174,166,185,197,190,200,140,191,197,193,203};
    private Image treeImage;
    private Image tree1Image;
    private Image tree2Image;

    /**
     * Stage 1 bushes drawn in the background pass; bushXs2 holds the ones drawn later, in front.
     */
    private int[] bushXs = {489,1220,1871,2111,2237,2708,2939};
    private int[] bushYs = {121,121,88,167,141,146,114};
    private Image bushTreeImage;

    /**
     * Big snowmen for stage 1, ascending in x.
     */
    private int[] snowmanBXs = {207,798,1549,3288};
    private int[] snowmanBYs = {216,220,220,196};

    private int[] snowmanSXs = {515,766,1507,2069,2552,3276};
    private int[] snowmanSYs = {234,234,234,233,234,223};

    private int[] bushXs2 = {651,1423,2450};
    private int[] bushYs2 = {66,86,89};

    /**
     * tree3 positions for stage 2.
     */
    private int[] tree3Xs2 = {15,145,325,506,641,669,951,1077,1262,1650,1684,1887,2121,2589,2642,2667,2851,3137,3203,3555,3678,3869,4051};
    private int[] tree3Ys2 = {234,167,244,170,292,275,167,291,220,231,155,292,167,292,270,170,236,229,175,165,233,173,230};
    private int[] snowmanBXs2 = {82,721,1445,2808,4032};
    private int[] snowmanBYs2 = {218,220,167,161,210};

    /**
     * Stage 3 chairs: chairXs for the upper row at y 200, chairXs2 for the lower row at y 282.
     * Stage 3 loops test both screen edges, so these arrays need no particular order.
     */
    private int[] chairXs = {176,698,1200,1682,2313,2754,3195,3666,4036};
    private int[] chairXs2 = {38,219,620,716,1041,1622,2024,2471,2859,3240,3305,3910};
    /**
     * Stage 3 lamps: lampXs at y 146 and lampXs2 at y 213.
     */
    private int[] lampXs = {60,241,522,658,827,968,1268,1521,1650,1808,2130,2280,2571,2840,2963,3228,3362,3493,3709,3960};
    private int[] lampXs2 = {-14,181,372,499,679,850,974,1115,1242,1426,1685,1815,2068,2310,2439,2699,2828,3115,3346,3515,3635,3877};
    /**
     * Small snowmen on stage 3.
     */
    private int[] snowmanSXs2 = {94,396,867,1476,1756,2037,2461,2690,3024,3342,3590,3871};
    private int[] snowmanSYs2 = {184,178,174,171,180,181,182,171,186,185,184,166};
    /**
     * Big snowmen on stage 3.
     */
    private int[] snowmanBXs3 = {113,557,1543,1934,2645,3423,3996};
    private int[] snowmanBYs3 = {250,248,248,247,244,242,242};
    /**
     * tree3 positions for stage 3: tree3Xs3 is drawn behind the fences and tree3Xs4 in front of
     * them.
     */
    private int[] tree3Xs3 = {15,328,1038,1344,1910,2409,2642,3098,3618,3912};
    private int[] tree3Ys3 = {160,161,157,160,161,158,159,158,158,174};
    private int[] tree3Xs4 = {156,301,423,799,1327,1463,1573,1984,2282,2551,3013,3391,3474,3778,3989,4049};
    private int[] tree3Ys4 = {251,297,241,252,257,301,242,252,246,299,257,299,257,260,304,247};
    /**
     * tree2 positions for stage 3: tree2Xs is drawn behind the fences and tree2Xs2 in front of
     * them.
     */
    private int[] tree2Xs = {157,515,761,794,964,1185,1519,1584,1639,1802,1875,2008,2377,2569,2843,2949,3008,3179,3294,3330,3481,3530,3755,3809,4012};
    private int[] tree2Ys = {184,175,176,161,181,176,176,154,145,177,156,174,179,179,176,156,176,175,160,176,156,178,159,176,178};
    private int[] tree2Xs2 = {20,104,285,497,535,849,910,1224,1276,1463,1690,1743,1846,2182,2533,2704,2756,2807,2919,3156,3387,3518,3572,3613,3665,3980};
    private int[] tree2Ys2 = {264,262,262,242,262,261,238,241,261,263,261,247,263,263,257,257,239,251,261,261,261,261,241,246,266,262};
    /**
     * Stage 3 upper fence segments, each running fenceStarts[j]..fenceEnds[j] inclusive in world
     * x. The two arrays pair up by index, and the drawing loop runs over fenceEnds.length.
     */
    private int[] fenceStarts = {0,318,630,828,1038,1344,1626,1884,2244,2646,2940,3306,3462,3786};
    private int[] fenceEnds = {298,609,807,1017,1323,1605,1863,2223,2625,2919,3285,3441,3765,4000};

    /**
     * Loads only images that are still null, all in one try block, so the first missing file
     * leaves every image after it unloaded. iceFlowImage is loaded here but releaseLevelImages
     * does not clear it.
     */
    public final void loadLevelImages()
    {
    	try {
    		if (treeImage == null)
                treeImage = Image.createImage("/thirdlevel/tree.png");
    		if(tree3Image == null)
    			tree3Image = Image.createImage("/secondlevel/tree3.png");
    		if(tree1Image == null)
    			tree1Image = Image.createImage("/secondlevel/tree1.png");
    		if(bushTreeImage == null)
    			bushTreeImage = Image.createImage("/secondlevel/bush-tree.png");
    		if(snowmanBImage == null)
    			snowmanBImage = Image.createImage("/secondlevel/snow-manB.png");
    		if(snowmanSImage == null)
    			snowmanSImage = Image.createImage("/secondlevel/snowmanS.png");
    		if(backBorderImage == null)
    			backBorderImage = Image.createImage("/secondlevel/back-bord.png");
    		if(tree2Image == null)
    			tree2Image = Image.createImage("/secondlevel/tree2.png");
    		if(iceFlowImage == null)
    			iceFlowImage = Image.createImage("/menu/iceflow.png");
		} catch (Exception e) {
		}
    }

    /**
     * Nulls the scenery images so their memory can be reclaimed; System.gc() is only a request to
     * the VM.
     */
    public final void releaseLevelImages()
    {
    	treeImage = null;
    	tree3Image = null;
    	tree1Image = null;
    	bushTreeImage = null;
    	snowmanBImage = null;
    	snowmanSImage = null;
    	backBorderImage = null;
    	tree2Image = null;
        System.gc();
    }

    /**
     * Keeps gameState.topScores as five entries in descending order, with scoreRank pointing at
     * the current score's entry or holding -1. The first time the score beats an entry it is
     * inserted and lower entries shift down; later calls raise that entry in place and swap it
     * upward. Example: {500,400,300,200,100} with score 250 gives rank 3 and
     * {500,400,300,250,200}; reaching 450 then swaps it up to rank 1, giving
     * {500,450,400,300,200}.
     */
    private void updateHighScore()
    {
        if (gameState.scoreRank == -1)
        {
            for (int i = 0; i < 5; i++)
            {
                if (gameState.score > gameState.topScores[i])
                {
                    for (int j = 4; j > i; j--)
                        gameState.topScores[j] = gameState.topScores[j-1];

                    gameState.topScores[i] = gameState.score;
                    gameState.scoreRank = i;
                    break;
                }
            }
        }
        else
        {
            if (gameState.score > gameState.topScores[gameState.scoreRank])
            {
                gameState.topScores[gameState.scoreRank] = gameState.score;
                for (int i = gameState.scoreRank - 1; i >= 0; i--)
                {
                    if (gameState.topScores[i] < gameState.topScores[gameState.scoreRank])
                    {
                        int temp = gameState.topScores[i];
                        gameState.topScores[i] = gameState.topScores[gameState.scoreRank];
                        gameState.topScores[gameState.scoreRank] = temp;
                        gameState.scoreRank = i;
                    }
                    else
                        break;
                }
            }
        }
    }

    /**
     * Drops the Santa sprites and pop-ups on hide; showNotify always reloads them.
     */
    public final void releaseSantaImages()
    {
        santaImage = null;
        santaFlipImage = null;
        for(int i=0; i < 3; i++){
    		popupImages[i] = null;
    	}
        System.gc();
    }

    /**
     * Loads house types 1..4 into homeImages and chimney types 1..6 into chimneyImages. Everything
     * shares one try block, so a single missing file skips all loads after it, including
     * giftImage.
     */
    private void loadLevel2Images()
    {
        try {
        	secondBackImage = Image.createImage("/secondlevel/secondback.jpg");
            bgImage = Image.createImage("/secondlevel/BG.jpg");
        	land2Image = Image.createImage("/secondlevel/level2/land.png");
            mountainImage = Image.createImage("/secondlevel/mountain.png");
            landImage = Image.createImage("/secondlevel/land.png");
            Image.createImage("/secondlevel/pole.png");
            birdImage = Image.createImage("/secondlevel/bird.png");
            for (int i = 0; i < 4; i++)
            {
                homeImages[i] = Image.createImage("/secondlevel/home-" + (i+1) + ".png");
            }
            for(int i =0;i<6;i++){
            	chimneyImages[i] = Image.createImage("/secondlevel/chimney-" + (i+1) + ".png");
            }

            giftImage = Image.createImage("/Common_S_T/Gift2.png");
        }
        catch (Exception e) { }
    }

    /**
     * Nulls the stage 2 images together with the house, chimney and gift images that every stage
     * draws; showNotify reloads them through loadLevel2Images.
     */
    public final void releaseLevel2Images()
    {
        try
        {
            secondBackImage=null;
            bgImage = null;
            land2Image= null;
            mountainImage= null;
            landImage= null;
            birdImage= null;
            for (int i = 0; i < 4; i++)
            {
                homeImages[i] = null;
            }
            for(int i =0;i<6;i++){
            	chimneyImages[i]=null;
            }
            giftImage=null;
            System.gc();
        }
        catch (Exception e) {  }
    }

    private Image thirdBgImage;
    private Image land3Image;
    private Image iceFlowImage;
    private Image lampImage;
    private Image lightImage;
    private Image [] chimneyImages = new Image[6];
    private Image fenceHImage;
    private Image fenceVImage;
    private Image chairImage;

    private int[] lightXs = {288,318,421,451,476,498,574,604,629,651,797,827,895,925,951,972,1008,1038,1161,1191,1216,1238,1313,1343,1395,1425,1570,1600,1625,1647,1733,1763,1788,1810,1854,1884,2122,2152,2191,2221,2246,2268,2358,2388,2413,2435,2615,2645,2747,2777,2802,2824,2855,2884,2914,2939,3077,3107,3275,3305,3409,3439,3464,3486,3557,3587,3612,3634,3756,3786,3845,3875};
    private int[] lightYs = {203,203,283,283,283,283,201,201,201,201,203,203,281,281,281,281,200,200,284,284,284,284,202,202,281,281,197,196,196,196,284,284,284,284,201,201,283,283,199,199,199,199,279,279,279,279,204,204,283,283,283,283,198,198,198,198,281,281,200,200,199,199,199,199,281,281,281,281,199,199,280,280};

    /**
     * Chimney type for each stage 1 slot, 1..6, selecting chimneyImages[type - 1]. drawLevel's
     * draw loop runs over this array's length.
     */
    private byte[] chimneyTypes = {1,2,3,4,5,6,4,4,1,2,2,6,1,5,5,2,2,1,6,2,2,4,4,1,2,2,4,5};
    /**
     * Stage 1 chimney positions: world x in ascending order for the break cull, and screen y. Each
     * index is a letter slot, and the collision loops run over chimneyXs.length.
     */
    private int[] chimneyXs = {237,393,442,570,620,830,871,921,1005,1173,1222,1341,1386,1568,1617,1754,1803,1845,2157,2189,2222,2370,2419,2621,2724,2773,2882,2931,3108};
    private int[] chimneyYs = {151,221,220,149,148,153,220,219,160,221,220,153,223,156,155,221,220,153,221,156,155,218,217,156,220,219,153,152,219};

    public final void releaseLevel3Images()
    {
        try
        {
        	thirdBgImage = null;
        	land3Image  = null;
         	lampImage	= null;
         	chairImage	= null;
         	lightImage	= null;
         	fenceHImage	= null;
         	fenceVImage	= null;
            System.gc();
        }
        catch (Exception e)
        {
        	System.out.println("Error in null image level 3 :"+e);
        }
    }

    /**
     * Draws one frame of the current stage back to front: tiled 240-px background and land strips,
     * the header phrase with collected letters, scenery, houses, chimneys, and then the floating
     * letters. It also runs Santa-to-chimney collection, so letters are collected once per painted
     * frame. Scenery loops that break at the first item past the right edge need x-ascending
     * arrays; the stage 3 loops test both edges instead.
     */
    private void drawLevel(Graphics g)
    {
        try {
    	int xPos = 0;

    	if(gameState.currentStage==1){
            // 18 tiles of 240 px cover world x 0..4319, which reaches past levelEndX plus one
            // screen width.
            for( int b = 0; b < 18; b++ ){

                if( secondBackImage != null )
                    g.drawImage( secondBackImage, xPos - gameState.scrollX, 0, imageAnchor );

                xPos+=240;

            }

        	for (int i = 0; i < bushXs.length; i++)
            {
                // Skips items whose right edge lies left of the screen and stops at the first item
                // that starts past the right edge.
                if (bushXs[i] < gameState.scrollX-bushTreeImage.getWidth()) continue;
                if (bushXs[i] > gameState.scrollX + getWidth()) break;
                g.drawImage(bushTreeImage, bushXs[i] - gameState.scrollX, bushYs[i], imageAnchor);
            }
        	if (backBorderImage != null) {
        	    g.drawImage(backBorderImage, backBorderX1 - gameState.scrollX, backBorderY, imageAnchor);
        	}
        	int landX = 0;
        	for (int b = 0; b < 18; b++ ){

                if( landImage != null )
                    g.drawImage( landImage, landX - gameState.scrollX, 320 - landImage.getHeight(), imageAnchor );

                landX+=240;
            }

	        if (slideOffset <= 0) {
	            g.drawImage(iceFlowImage, 0, slideOffset, Graphics.TOP | Graphics.LEFT);
	            slideOffset += 5;
	        }
	        if( slideOffset == 0 ){
	            slideOffset = -85;
	        }
    	}

    	else if(gameState.currentStage==2){
            // 15 tiles on stage 2 and 16 on stage 3, both reaching past levelEndX 3250 plus one
            // screen width.
            for( int b = 0; b < 15; b++ ){

                    if( bgImage != null )
                        g.drawImage( bgImage, xPos - gameState.scrollX, 0, imageAnchor );

                    if( mountainImage != null )
                        g.drawImage( mountainImage, xPos - gameState.scrollX, 320 - mountainImage.getHeight()-land2Image.getHeight()+10, imageAnchor );

                    if( land2Image != null )
                        g.drawImage( land2Image, xPos - gameState.scrollX, getHeight() - land2Image.getHeight(), imageAnchor );
                    xPos+=240;

                if (backBorderImage != null) {
            	    g.drawImage(backBorderImage, backBorderX2 - gameState.scrollX, backBorderY2, imageAnchor);
            	}
            }
    	}
    	else if(gameState.currentStage==3)
    	{
    	for(int k=0;k<16;k++){

        	if (thirdBgImage != null)
                g.drawImage(thirdBgImage, xPos - gameState.scrollX, 0, imageAnchor);

        	if (land3Image != null)
                g.drawImage(land3Image, xPos - gameState.scrollX, 320 - land3Image.getHeight(), imageAnchor);

                xPos+=240;
                if (backBorderImage != null) {
            	    g.drawImage(backBorderImage, backBorderX3 - gameState.scrollX, backBorderY3, imageAnchor);
            	}
    	}
    	}

    	// The whole phrase is drawn in font 0 first; collected letters are then drawn over it in
    	// font 1 at their positions.
    	if(gameState.currentStage==1){
    		drawLetter(g,"jingle bell",2, 2, 0);
    	}
    	else if(gameState.currentStage==2){
    		drawLetter(g,"merry christmas",2, 2, 0);
    	}
    	else{
    		drawLetter(g,"happy new year",2, 2, 0);
    	}

    	for (int i = 0; i < collectedWords.length; i++)
    	{
    		if (collectedWords[i] != null && collectedWords[i] != "")
    		{
    			if (gameState.currentStage == 1)
    				drawJingleLetters(g, collectedWords[i]);
    			else if (gameState.currentStage == 2)
    				drawMerryLetters(g, collectedWords[i]);
    			else
    				drawHappyLetters(g, collectedWords[i]);
    		}
    	}

    	if(gameState.currentStage==1){

	        for(int i=0; i< snowmanBXs.length; i++){
	        	if( snowmanBXs[i] < gameState.scrollX-snowmanBImage.getWidth()) continue;
	        	if( snowmanBXs[i] > gameState.scrollX + getWidth() ) break;
	        	g.drawImage(snowmanBImage, snowmanBXs[i] - gameState.scrollX, snowmanBYs[i], imageAnchor);
	        }

	        for(int i=0;i<  snowmanSXs.length; i++){
	        	if( snowmanSXs[i] < gameState.scrollX-snowmanSImage.getWidth()) continue;
	        	if( snowmanSXs[i] > gameState.scrollX + getWidth() ) break;
	        	g.drawImage(snowmanSImage, snowmanSXs[i] -gameState.scrollX, snowmanSYs[i], imageAnchor);
	        	}

	        for (int i = 0; i < bushXs2.length; i++)
            {
                if (bushXs2[i] < gameState.scrollX-bushTreeImage.getWidth()) continue;
                if (bushXs2[i] > gameState.scrollX + getWidth()) break;
                g.drawImage(bushTreeImage, bushXs2[i] - gameState.scrollX, bushYs2[i], imageAnchor);
            }

    	for (int i = 0; i < treeXs.length; i++)
        {
            if (treeXs[i] < gameState.scrollX-treeImage.getWidth()) continue;
            if (treeXs[i] > gameState.scrollX + getWidth()) break;
            g.drawImage(treeImage, treeXs[i] - gameState.scrollX, treeYs[i], imageAnchor);
        }
    	 for (int i = 0; i < tree3Xs.length; i++)
         {
             if (tree3Xs[i] < gameState.scrollX-tree3Image.getWidth()) continue;
             if (tree3Xs[i] > gameState.scrollX + getWidth()) break;
             g.drawImage(tree3Image, tree3Xs[i] - gameState.scrollX, tree3Ys[i], imageAnchor);
         }

    	if (backBorderImage != null) {
    	    g.drawImage(backBorderImage, backBorderX1 - gameState.scrollX, backBorderY, imageAnchor);
    	}
    	}
    	else if(gameState.currentStage==2){
    		for(int i=0; i < snowmanBXs2.length; i++){

            	if( snowmanBXs2[i] < gameState.scrollX-snowmanBImage.getWidth()) continue;
            	if( snowmanBXs2[i] > gameState.scrollX + getWidth() ) break;

            	g.drawImage(snowmanBImage,snowmanBXs2[i] -gameState.scrollX, snowmanBYs2[i], imageAnchor);
            	}


         	for(int i=0; i < tree3Xs2.length; i++){
            	if( tree3Xs2[i] < gameState.scrollX-tree3Image.getWidth()) continue;
            	if( tree3Xs2[i] > gameState.scrollX + getWidth() ) break;

            	g.drawImage(tree3Image, tree3Xs2[i] - gameState.scrollX, tree3Ys2[i], imageAnchor);
            }
         	for(int i=0; i < tree3Xs2.length; i++){
            	if( tree3Xs2[i] < gameState.scrollX-tree3Image.getWidth()) continue;
            	if( tree3Xs2[i] > gameState.scrollX + getWidth() ) break;

            	g.drawImage(tree3Image, tree3Xs2[i] - gameState.scrollX, tree3Ys2[i], imageAnchor);
            }
         	for(int i=0; i < tree1Xs.length; i++){
            	if( tree1Xs[i] < gameState.scrollX-tree1Image.getWidth()) continue;
            	if( tree1Xs[i] > gameState.scrollX + getWidth() ) break;

            	g.drawImage(tree1Image, tree1Xs[i] - gameState.scrollX, tree1Ys[i], imageAnchor);
            	}
    		if (backBorderImage != null) {
        	    g.drawImage(backBorderImage, backBorderX2 - gameState.scrollX, backBorderY2, imageAnchor);
        	}

    	}
    	else if(gameState.currentStage==3){

    		//drawing level 3 elements

    		for(int i=0; i < tree3Xs3.length; i++){
            	if( tree3Xs3[i] >= gameState.scrollX-tree3Image.getWidth() && tree3Xs3[i] <= gameState.scrollX + getWidth() )
            	    g.drawImage(tree3Image, tree3Xs3[i] - gameState.scrollX, tree3Ys3[i], imageAnchor);
            	    }

	                for(int i=0; i < tree2Xs.length; i++){
	                	if( tree2Xs[i] >= gameState.scrollX - tree2Image.getWidth() && tree2Xs[i] <= gameState.scrollX + getWidth() )
		                g.drawImage(tree2Image, tree2Xs[i] - gameState.scrollX, tree2Ys[i], imageAnchor);
	                }

	        // houses behind the upper fence row
	        for (int i = 0; i < homeTypes3.length; i++)
	        {
	            // The y 200 split puts each stage 3 house in exactly one of two passes: houses
	            // above 200 here, before fences and chairs, and houses at or below 200 after them.
	            if (homeYs3[i] < 200 && homeXs3[i] >= gameState.scrollX - 124 && homeXs3[i] <= gameState.scrollX + getWidth()
	                    && homeImages[homeTypes3[i] - 1] != null)
	                g.drawImage(homeImages[homeTypes3[i] - 1], homeXs3[i] - gameState.scrollX, homeYs3[i], imageAnchor);
	        }

			        for(int i=0; i < chairXs.length; i++){
			        	if( chairXs[i] >= gameState.scrollX-chairImage.getWidth() && chairXs[i] <= gameState.scrollX + getWidth() )
			    		g.drawImage(chairImage, chairXs[i]- gameState.scrollX , 200,imageAnchor);
			        }

		        for(int i=0;i<  snowmanSXs2.length; i++){
		        	if( snowmanSXs2[i] >= gameState.scrollX-snowmanSImage.getWidth() && snowmanSXs2[i] <= gameState.scrollX + getWidth() )
			    		g.drawImage(snowmanSImage, snowmanSXs2[i] -gameState.scrollX, snowmanSYs2[i], imageAnchor);
		        	}
			        for(int i=0;i<  lampXs.length; i++){
			        	if(lampXs[i] >= gameState.scrollX-lampImage.getWidth() && lampXs[i] <= gameState.scrollX + getWidth() )
			        	g.drawImage(lampImage, lampXs[i]-gameState.scrollX,146, imageAnchor);
			        }

	        // Stage 3 fences are drawn in 6-px columns. 45 columns (270 px) starting at scrollX/6
	        // cover the 240-px screen. A column inside an upper segment gets a post at y 221 and,
	        // unless it is within 4 px of the segment end, a rail at y 224; the lower row at y
	        // 278/281 is drawn in every column. Example: with scrollX 300 the columns run x
	        // 300..564; x 300 lies in no segment, and 318 starts the second one.
	        for(int i= gameState.scrollX/6; i< gameState.scrollX/6+45; i++){
	        	if(i*6 >= gameState.scrollX - 6 && i*6 <= gameState.scrollX + getWidth()){
	        	for( byte j=0; j<fenceEnds.length; j ++){
	        		if(i*6 >= fenceStarts[j] && i*6 <= fenceEnds[j]){

	        			g.drawImage(fenceVImage, i*6 - gameState.scrollX, 221, imageAnchor);
	        			if(i*6<= fenceEnds[j]-4){

	        				g.drawImage(fenceHImage, 4+i*6-gameState.scrollX, 224,  imageAnchor);
	        			}
	        		}
	        	}

				g.drawImage(fenceVImage, i*6-gameState.scrollX, 278, imageAnchor);
				g.drawImage(fenceHImage, 4+i*6-gameState.scrollX, 281, imageAnchor);
	        	}
	        }
	        for(int i=0;i<  tree3Xs4.length; i++){
	        	if( tree3Xs4[i] >= gameState.scrollX-tree3Image.getWidth() && tree3Xs4[i] <= gameState.scrollX + getWidth() )
	    		g.drawImage(tree3Image,tree3Xs4[i] - gameState.scrollX, tree3Ys4[i], imageAnchor);
	        }
	        for(int i=0;i<  tree2Xs2.length; i++){
	        	if( tree2Xs2[i] >= gameState.scrollX-tree2Image.getWidth() && tree2Xs2[i] <= gameState.scrollX + getWidth() )
	    		g.drawImage(tree2Image,tree2Xs2[i] - gameState.scrollX, tree2Ys2[i], imageAnchor);
	        }

	          for(int i=0;i<  chairXs2.length; i++){
		        	if( chairXs2[i] >= gameState.scrollX-chairImage.getWidth() && chairXs2[i] <= gameState.scrollX + getWidth() )
		    		g.drawImage(chairImage,chairXs2[i] - gameState.scrollX, 282,imageAnchor);
	        	}

			         for(int i=0; i< snowmanBXs3.length; i++){
			        	if( snowmanBXs3[i] >= gameState.scrollX-snowmanBImage.getWidth() && snowmanBXs3[i] <= gameState.scrollX + getWidth() )
			    		g.drawImage(snowmanBImage,snowmanBXs3[i] -gameState.scrollX, snowmanBYs3[i], imageAnchor);
			        }
			         for(int i=0;i<  lampXs2.length; i++){
			        	if(lampXs2[i] >= gameState.scrollX-lampImage.getWidth() && lampXs2[i] <= gameState.scrollX + getWidth() )
				    	g.drawImage(lampImage,lampXs2[i]-gameState.scrollX,213, imageAnchor);
			        	}

			        if (backBorderImage != null) {
		        	    g.drawImage(backBorderImage, backBorderX3 - gameState.scrollX, backBorderY3, imageAnchor);
		        	}

    	}

	    	// Houses are drawn after the scenery and before the chimneys, so chimneys appear on
	    	// top of them; 124 px is the left cull margin.
	    	if(gameState.currentStage==1){
		        for (int i = 0; i < homeTypes.length; i++)
		        {
		            if (homeXs[i] < gameState.scrollX - 124) continue;
		            if (homeXs[i] > gameState.scrollX + getWidth()) break;
		            if (homeImages[homeTypes[i] - 1] == null) continue;
		            g.drawImage(homeImages[homeTypes[i] - 1], homeXs[i] - gameState.scrollX, homeYs[i], imageAnchor);
		        }
		    }
		    else if(gameState.currentStage==2){
		        for (int i = 0; i < homeTypes2.length; i++)
		        {
		            if (homeXs2[i] < gameState.scrollX - 124) continue;
		            if (homeXs2[i] > gameState.scrollX + getWidth()) break;
		            if (homeImages[homeTypes2[i] - 1] == null) continue;
		            g.drawImage(homeImages[homeTypes2[i] - 1], homeXs2[i] - gameState.scrollX, homeYs2[i], imageAnchor);
		        }
		    }
		    else if(gameState.currentStage==3){
		        // houses in front of the upper fence row
		        for (int i = 0; i < homeTypes3.length; i++)
		        {
		            if (homeYs3[i] >= 200 && homeXs3[i] >= gameState.scrollX - 124 && homeXs3[i] <= gameState.scrollX + getWidth()
		                    && homeImages[homeTypes3[i] - 1] != null)
		                g.drawImage(homeImages[homeTypes3[i] - 1], homeXs3[i] - gameState.scrollX, homeYs3[i], imageAnchor);
		        }
		        for(int i=0; i < lightXs.length; i++){
		        	if( lightXs[i] >= gameState.scrollX-lightImage.getWidth() && lightXs[i] <= gameState.scrollX + getWidth() )
		    		g.drawImage(lightImage, lightXs[i]- gameState.scrollX , lightYs[i],0);
		        }
		    }

	        // Chimneys use chimneyWidth as the left cull margin.
	        if(gameState.currentStage==1){
		        for (int i = 0; i < chimneyTypes.length; i++)
		        {
		            if (chimneyXs[i] < gameState.scrollX - chimneyWidth) continue;
		            if (chimneyXs[i] > gameState.scrollX + getWidth()) break;
		            if (chimneyImages[chimneyTypes[i] - 1] == null) continue;
		            g.drawImage(chimneyImages[chimneyTypes[i] - 1], chimneyXs[i] - gameState.scrollX, chimneyYs[i], imageAnchor);
		        }
	        }
		    else if(gameState.currentStage==2){
		        for (int i = 0; i < chimneyTypes2.length; i++)
		        {
		            if (chimneyXs2[i] >= gameState.scrollX - chimneyWidth && chimneyXs2[i] <= gameState.scrollX + getWidth()
		                    && chimneyImages[chimneyTypes2[i] - 1] != null)
		                g.drawImage(chimneyImages[chimneyTypes2[i] - 1], chimneyXs2[i] - gameState.scrollX, chimneyYs2[i], imageAnchor);
		        }
		    }
		    else if(gameState.currentStage==3){
		        for (int i = 0; i < chimneyTypes3.length; i++)
		        {
		            if (chimneyXs3[i] >= gameState.scrollX - chimneyWidth && chimneyXs3[i] <= gameState.scrollX + getWidth()
		                    && chimneyImages[chimneyTypes3[i] - 1] != null)
		                g.drawImage(chimneyImages[chimneyTypes3[i] - 1], chimneyXs3[i] - gameState.scrollX, chimneyYs3[i], imageAnchor);
		        }
		    }

	        g.setColor(255, 0, 0);

		    // Santa collects by touching a chimney. His box is 65 by 35 at santaX/santaY in screen
		    // coordinates, checked against the chimney box shrunk by 10 each way to 5 by 1. Only
		    // chimneys already revealed by a gift count; matchedIndexes then hides the floating
		    // letter, and collectLetter adds the letter once.
		    if(gameState.currentStage==1){
		    	  for (int i=0; i < chimneyXs.length; i++)
				   {
					   if(rectsOverlap(gameState.santaX, 65,gameState.santaY,35,chimneyXs[i]-gameState.scrollX,chimneyWidth-10,chimneyYs[i],chimneyHeight-10)
					           && letterSlotIndexes[i] != -1)
				        {
				        	   matchedIndexes[i] = i;
					        	collectLetter( i);
				        }
				   }
			    }
			    else if(gameState.currentStage==2){
			    	for (int i=0; i < chimneyXs2.length; i++)
					   {
						   // Stages 2 and 3 have 36 chimneys but only 30 slots (wordCount), so the
						   // i < wordCount guard keeps the slot-array indexes in range.
						   if(rectsOverlap(gameState.santaX, 65,gameState.santaY,35, chimneyXs2[i]-gameState.scrollX,chimneyWidth-10,chimneyYs2[i],chimneyHeight-10) && i < wordCount && letterSlotIndexes[i] != -1)
					        {
					        	matchedIndexes[i] = i;
					        	collectLetter( i);
					        }
					   }
			    }
			    else if(gameState.currentStage==3){

		    	   for (int i=0; i < chimneyXs3.length; i++){
					   if(rectsOverlap(gameState.santaX,65,gameState.santaY,35,chimneyXs3[i]-gameState.scrollX,chimneyWidth-10,chimneyYs3[i],chimneyHeight-10) && i < wordCount && letterSlotIndexes[i] != -1)
				        {
				        	matchedIndexes[i] = i;
				        	collectLetter( i);
				        }
				   }
			    }

		    // A floating letter is shown only for a revealed, not yet collected, non-empty slot.
		    // It is drawn 4 px left of its anchor and 11 px above it, moving to 12 px above during
		    // the second half of each blink cycle.
		    if (gameState.currentStage == 1)
		    {
		        for(int j = 0; j < jingleLetterX.length; j ++)
		        {
		            if(j < wordCount && letterSlotIndexes[j] != -1 && matchedIndexes[j] == -1
		                    && !wordList[letterSlotIndexes[j]].equals(""))
		            {
		                    if (blinkFrame < 8)
		       		            gameManager.fontPrimary.drawCells(g, wordList[letterSlotIndexes[j]], jingleLetterX[j]-4 - gameState.scrollX,
		       		                                            jingleLetterY[j] - 11, letterStripImage, 20);
		       		        else
		       		            gameManager.fontPrimary.drawCells(g, wordList[letterSlotIndexes[j]], jingleLetterX[j]-4 - gameState.scrollX,
		       		                                            jingleLetterY[j] - 12, letterStripImage, 20);
		            }
		        }
		    }
		    else if (gameState.currentStage == 2)
		    {
		        for(int j = 0; j < merryLetterX.length; j ++)
		        {
		            if(j < wordCount && letterSlotIndexes[j] != -1 && matchedIndexes[j] == -1
		                    && !wordList[letterSlotIndexes[j]].equals(""))
		            {
		                    if (blinkFrame < 8)
		       		            gameManager.fontPrimary.drawCells(g, wordList[letterSlotIndexes[j]], merryLetterX[j]-4 - gameState.scrollX,
		       		                                            merryLetterY[j] - 11, letterStripImage, 20);
		       		        else
		       		            gameManager.fontPrimary.drawCells(g, wordList[letterSlotIndexes[j]], merryLetterX[j]-4 - gameState.scrollX,
		       		                                            merryLetterY[j] - 12, letterStripImage, 20);
		            }
		        }
		    }
		    else if (gameState.currentStage == 3)
		    {
		        for(int j = 0; j < happyLetterX.length; j ++)
		        {
		            if(j < wordCount && letterSlotIndexes[j] != -1 && matchedIndexes[j] == -1
		                    && !wordList[letterSlotIndexes[j]].equals(""))
		            {
		                    if (blinkFrame < 8)
		       		            gameManager.fontPrimary.drawCells(g, wordList[letterSlotIndexes[j]], happyLetterX[j]-4 - gameState.scrollX,
		       		                                            happyLetterY[j] - 11, letterStripImage, 20);
		       		        else
		       		            gameManager.fontPrimary.drawCells(g, wordList[letterSlotIndexes[j]], happyLetterX[j]-4 - gameState.scrollX,
		       		                                            happyLetterY[j] - 12, letterStripImage, 20);
		            }
		        }
		    }

        }
        catch(Exception e)
        {
        	System.out.println("Error herrrrrrrrrrrrrrrrrrrrrrrrrrrrrrree "+e);
        	e.printStackTrace();
        }
    }

    /**
     * Shows one frame of a horizontal sprite sheet: it clips to the frame rectangle, draws the
     * sheet shifted left by frameIndex*frameWidth, then restores a clip of screenWidth by 400. For
     * example, frame 2 at width 92 draws the sheet at destX - 184.
     */
    private void drawSantaFrame(Graphics g, Image spriteSheet, int frameWidth, int frameHeight, int destX, int destY, int frameIndex)
    {
        g.setClip(destX, destY, frameWidth, frameHeight);
        g.drawImage(spriteSheet, destX - frameIndex * frameWidth, destY, 0);
        g.setClip(0, 0, screenWidth, 400);
    }

    /**
     * Plays Santa's animation for knock level k = knocks. In knockState 2k the counter loops 0..14
     * (sheet frames 0..2); in 2k+1 it runs 15..24 (frames 3 and 4) once and then moves to 2k+2. So
     * a hit at state 0 sets 1 with frame 15, plays the hit, and ends on 2. A third hit ends on 6,
     * where paint passes 3 and the fall loops frames 0..2.
     */
    private void updateSantaAnimation(Graphics g, int knocks)
    {
        switch (knocks)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            if (gameState.knockState == 2 * knocks && gameState.santaFrame >= 0 && gameState.santaFrame < 15)
            {
                // Only the sheet for the current facing is drawn; with both facing flags false
                // Santa is invisible, but the frame still advances.
                if(facingRight)
                	drawSantaFrame(g, santaImage, 92, 37, gameState.santaX, gameState.santaY, gameState.santaFrame / 5);
                if(facingLeft)
                	drawSantaFrame(g, santaFlipImage, 92, 37, gameState.santaX, gameState.santaY, gameState.santaFrame / 5);
                gameState.santaFrame++;
                if (gameState.santaFrame >= 15)
                    gameState.santaFrame = 0;
            }
            if (gameState.knockState == 2 * knocks + 1 && gameState.santaFrame >= 15 && gameState.santaFrame < 25)
            {
                if(facingRight)
                	drawSantaFrame(g, santaImage, 92, 37, gameState.santaX, gameState.santaY, gameState.santaFrame / 5);
                if(facingLeft)
                	drawSantaFrame(g, santaFlipImage, 92, 37, gameState.santaX, gameState.santaY, gameState.santaFrame / 5);
                gameState.santaFrame++;
                if (gameState.santaFrame >= 25)
                {
                    gameState.knockState = 2 * knocks + 2;
                    gameState.santaFrame = 0;
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Queues a gift at Santa's screen position. At most 5 gifts are in flight, and extra drops are
     * ignored.
     */
    private void addFallingGift(int positionX, int positionY)
    {
	        if (gameState.giftCount < 5)
	        {
	            gameState.giftXs[gameState.giftCount] = positionX;
	            gameState.giftYs[gameState.giftCount] = positionY ;

	            gameState.giftCount++;
	        }
    }

    /**
     * Closes the gap at index by shifting later gifts down one slot. Callers pass i--, so the gift
     * shifted into the same index is processed next.
     */
    private void removeFallingGift(int index)
    {
	        for (int i = index; i < gameState.giftCount; i++)
	        {
	            gameState.giftXs[i] = gameState.giftXs[i + 1];
	            gameState.giftYs[i] = gameState.giftYs[i + 1];
	        }
	        if (gameState.giftCount > 0) gameState.giftCount--;
    }

    // Adds the letter shown above a chimney to the collected phrase, once per chimney
    private void collectLetter(int slot)
    {
        boolean found = false;
        // slotMarks records each slot on its first call. drawLevel calls this every frame while
        // Santa overlaps a revealed chimney, so later calls do nothing.
        for (int i = 0; i < slotMarks.length; i++)
        {
            if (slotMarks[i] == slot)
            {
                found = true;
                break;
            }
        }
        if (!found)
        {
            // The slot is marked before the empty-letter check, so padding slots are used up
            // without being counted.
            slotMarks[slot] = slot;
            try
            {
                if(letterSlotIndexes[slot] == -1 || wordList[letterSlotIndexes[slot]].equals(""))
                    return;
                // Any exception here is printed, and the letter is not counted.
                collectedWords[collectedCount] = wordList[letterSlotIndexes[slot]];
                // The per-letter counters feed the drawXxxLetters methods, which fill each
                // occurrence of a repeated letter in turn.
                if (gameState.currentStage == 1)
                {
                	if(wordList[letterSlotIndexes[slot]].equals("E")){
                		countE++;
                	}
                    if(wordList[letterSlotIndexes[slot]].equals("L"))
                    	countL++;
                }
                else if(gameState.currentStage == 2){
                	if(wordList[letterSlotIndexes[slot]].equals("A"))
                		countA++;

                	if(wordList[letterSlotIndexes[slot]].equals("M"))
        		    	countM++;
                	if(wordList[letterSlotIndexes[slot]].equals("R")){
                		countR++;
                	}
                	if(wordList[letterSlotIndexes[slot]].equals("S")){
                	     countS++;
                	}
                }
                else
                {
                	if(wordList[letterSlotIndexes[slot]].equals("A"))
                		countA++;

                	if(wordList[letterSlotIndexes[slot]].equals("P"))
                		countP++;
                	if(wordList[letterSlotIndexes[slot]].equals("Y")){
                		countY++;
                	}
                	if(wordList[letterSlotIndexes[slot]].equals("E")){
                	     countE++;
                	}
                }
                collectedCount++;
                System.out.println("totalDetection   "+collectedCount);
            }catch(Exception e ){
            	System.out.println("Exep   "+slot);
            }
        }
    }

    /**
     * Draws the level, then moves falling gifts 5 px down per frame and removes them at y 290. A
     * gift touching a visible chimney reveals that slot's letter (on stages 2 and 3 only for slots
     * below wordCount), adds 100 to the score and one delivery, updates the high scores, and is
     * removed. Deliveries are ignored on the level-complete and time-up screens, which still call
     * this method.
     */
    private void drawGameplay(Graphics g)
    {
        if (gameState.currentStage == 1 || gameState.currentStage == 2 || gameState.currentStage == 3)
            drawLevel(g);
        if (gameState.currentStage == 1 || gameState.currentStage == 2 || gameState.currentStage == 3 || gameState.currentStage == 4)
        {
            gifts: for (int i = 0; i < gameState.giftCount; i++)
            {
                int giftX = gameState.giftXs[i] - 8;
                // A gift's x is stored at Santa's position, but the gift is drawn 8 px left of it
                // when facing right and 82 px right of it when facing left; the hit test uses the
                // stored x.
                if (facingRight)
                    g.drawImage(giftImage, giftX, gameState.giftYs[i], 0);
                if (facingLeft)
                    g.drawImage(giftImage, giftX + 90, gameState.giftYs[i], 0);
                // gifts fall until they reach the ground
                if (gameState.giftYs[i] < 290)
                    gameState.giftYs[i] += 5;
                else
                {
                    removeFallingGift(i--);
                    continue;
                }

                if (gameState.currentStage == 1)
                {
                    for (int j = 0; j < chimneyXs.length; j++)
                    {
                        if (chimneyXs[j] < gameState.scrollX - chimneyWidth) continue;
                        if (chimneyXs[j] > gameState.scrollX + getWidth()) break;
                        if (rectsOverlap(gameState.giftXs[i], giftImage.getWidth(), gameState.giftYs[i], giftImage.getHeight(),
                                chimneyXs[j] - gameState.scrollX, chimneyWidth - 10, chimneyYs[j], chimneyHeight - 10)
                                && (gameState.status != 2 && gameState.status != 5))
                        {
                            letterSlotIndexes[j] = j;
                            // The delivery point is stored at the gift's slot index in itemX and
                            // itemY. During play, itemY values above 0 then decrease by 10 per
                            // frame.
                            gameState.itemX[i] = gameState.giftXs[i] + 10;
                            gameState.itemY[i] = chimneyYs[j];
                            gameState.score += 100;
                            gameState.giftsDelivered++;
                            updateHighScore();
                            removeFallingGift(i--);
                            continue gifts;
                        }
                    }
                }
                else if (gameState.currentStage == 2)
                {
                    for (int j = 0; j < chimneyXs2.length; j++)
                    {
                        if (chimneyXs2[j] < gameState.scrollX - chimneyWidth) continue;
                        if (chimneyXs2[j] > gameState.scrollX + getWidth()) break;
                        if (rectsOverlap(gameState.giftXs[i], giftImage.getWidth(), gameState.giftYs[i], giftImage.getHeight(),
                                chimneyXs2[j] - gameState.scrollX, chimneyWidth - 10, chimneyYs2[j], chimneyHeight - 10)
                                && (gameState.status != 2 && gameState.status != 5))
                        {
                            if (j < wordCount)
                                letterSlotIndexes[j] = j;
                            gameState.itemX[i] = gameState.giftXs[i] + 10;
                            gameState.itemY[i] = chimneyYs2[j];
                            gameState.score += 100;
                            gameState.giftsDelivered++;
                            updateHighScore();
                            removeFallingGift(i--);
                            continue gifts;
                        }
                    }
                }
                else if (gameState.currentStage == 3)
                {
                    for (int j = 0; j < chimneyXs3.length; j++)
                    {
                        if (chimneyXs3[j] < gameState.scrollX - chimneyWidth) continue;
                        if (chimneyXs3[j] > gameState.scrollX + getWidth()) break;
                        if (rectsOverlap(gameState.giftXs[i], giftImage.getWidth(), gameState.giftYs[i], giftImage.getHeight(),
                                chimneyXs3[j] - gameState.scrollX, chimneyWidth - 10, chimneyYs3[j], chimneyHeight - 10)
                                && (gameState.status != 2 && gameState.status != 5))
                        {
                            if (j < wordCount)
                                letterSlotIndexes[j] = j;
                            gameState.itemX[i] = gameState.giftXs[i] + 10;
                            gameState.itemY[i] = chimneyYs3[j];
                            gameState.score += 100;
                            gameState.giftsDelivered++;
                            updateHighScore();
                            removeFallingGift(i--);
                            continue gifts;
                        }
                    }
                }
                if ((gameState.status != 2 && gameState.status != 5) && gameState.itemY[i] > 0)
                {
                    g.setColor(255, 180, 60);
                    gameState.itemY[i] -= 10;
                }
            }
        }
    }

    /**
     * Draws according to gameState.status: 1 play, 2 level complete, 3 congratulations, 4
     * try-again prompt, 5 time up. It then draws the timer line, the time-bar panel, the back
     * button and the blinking W indicator. Cases 2, 3 and 5 count gameState.endScreenFrames, which
     * run() checks to move on after 90 frames. The footer is drawn outside the try, so it appears
     * even when drawing fails.
     */
    public final void paint(Graphics g)
    {
        try
        {
            switch (gameState.status)
            {
                case 1:
                    drawGameplay(g);

                    // knockState 2k and 2k+1 map to knock level k; state 6 gives level 3, the
                    // falling loop.
                    if (gameState.knockState == 0 || gameState.knockState == 1)
                        updateSantaAnimation(g, 0);
                    else if (gameState.knockState == 2 || gameState.knockState == 3)
                        updateSantaAnimation(g, 1);
                    else if( gameState.knockState == 4 || gameState.knockState == 5)
                    	updateSantaAnimation(g, 2);
                    else if( gameState.knockState == 6)
                    	updateSantaAnimation(g, 3);
                    // The bird is drawn at birdXs[0] + birdX, the same x that run() uses for its
                    // hit test.
                    if (gameState.birdFlying)
                        g.drawImage(birdImage, birdXs[0] + gameState.birdX, gameState.birdY, imageAnchor);

                    if (gameState.currentStage >= 3)
                    {
                        g.setColor(255, 255, 255);
                    }
                    else
                    {
                        g.setColor(0, 0, 0);
                    }
                    break;
                case 2:

                    // Redraws play under the pop-up for up to 901 frames; run() advances the stage
                    // once the count reaches 90.
                    if (gameState.endScreenFrames <= 900)
                        {
                    	gameState.endScreenFrames++;
                    drawGameplay(g);
                    gameManager.playSound(3);
                    // pose cycles 0..30. Cases 0–2 increment it, and pose 30 falls into case 3,
                    // which resets it to 0; every case draws the same pop-up.
                    switch( gameState.pose / 10 ){

	                case 0: g.drawImage(popupImages[0], getWidth()/2, 160,Graphics.VCENTER | Graphics.HCENTER);
			      	         gameState.pose++;
			      	         break;
			         case 1: g.drawImage(popupImages[0], getWidth()/2, 160,Graphics.VCENTER | Graphics.HCENTER);
	                         gameState.pose++;
	                         break;
			         case 2: g.drawImage(popupImages[0], getWidth()/2, 160,Graphics.VCENTER | Graphics.HCENTER);
			      	         gameState.pose++;
			      	         break;
			         case 3: g.drawImage(popupImages[0], getWidth()/2, 160,Graphics.VCENTER | Graphics.HCENTER);
			      	         gameState.pose=0;
			      	         break;
		      	   }
                    // The first half of the 16-frame popupFrame cycle uses font 0 with one layout
                    // and the second half font 1 with another, so the banner flashes.
                    if(popupFrame < 8){
                    	drawSantaFrame(g, santaImage, 92, 37, getWidth()/2-36, 75, gameState.santaFrame / 5);
                    	 gameManager.fontPrimary.drawText(g,"LEVEL",getWidth()/2-popupImages[0].getWidth()/2+48,135, fontImages[0], 0);
                         gameManager.fontPrimary.drawText(g,"COMPLETE",getWidth()/2-popupImages[0].getWidth()/2+26,getHeight()/2,fontImages[0] , 0);
                    }
                    else{
                    	drawSantaFrame(g, santaImage, 92, 37, getWidth()/2-36, getHeight()/2-84, gameState.santaFrame / 5);
                    	 gameManager.fontPrimary.drawText(g,"LEVEL",getWidth()/2-popupImages[0].getWidth()/2+48,135,fontImages[1], 0);
                         gameManager.fontPrimary.drawText(g,"COMPLETE",getWidth()/2-popupImages[0].getWidth()/2+26,160,fontImages[1] , 0);
                    }
                    if(popupFrame==15){
                    	popupFrame=0;
                    }
                    else{
                    	popupFrame++;
                    }

                    }
                    break;
                case 3:

                    // Shows the congratulations image for up to 101 frames, loading it from
                    // resources each frame; run() calls endLevel once 90 frames have passed.
                    if (gameState.endScreenFrames <= 100)
                        {
                    	gameState.endScreenFrames++;
                        g.setColor(0, 0, 0);
                    gameManager.playSound(4);
                    	System.out.println("congratulations  Screen ");
                    	g.drawImage(Image.createImage("/congratulations.jpg"),getWidth()/2, 160,Graphics.VCENTER | Graphics.HCENTER);
        	 	        if (slideOffset <= 0) {
                            g.drawImage(iceFlowImage, 0, slideOffset, Graphics.TOP | Graphics.LEFT);
                            slideOffset += 5;
        	 	        }
        	            if( slideOffset == 0 ){
        	                slideOffset = -85;
        	            }
                    }
                    break;
                // The try-again screen has no frame limit; it stays until keyPressed answers. The
                // Yes and No images sit in the bottom corners of the 320-px play area.
                case 4:
                	gameManager.playSound(0);
                	g.drawImage(popupImages[0], getWidth()/2, 160,Graphics.VCENTER | Graphics.HCENTER);

                	if(popupFrame < 8){
                    	 gameManager.fontPrimary.drawText(g,"TRY AGAIN",getWidth()/2-popupImages[0].getWidth()/2+18,getHeight()/2-25, fontImages[0], 0);
                    }
                    else{
                   	 gameManager.fontPrimary.drawText(g,"TRY AGAIN",getWidth()/2-popupImages[0].getWidth()/2+18,getHeight()/2-25,fontImages[1], 0);
                    }
                	 if(popupFrame ==15){
                    	 popupFrame =0;
                     }
                     else{
                     	popupFrame ++;
                     }
        	   g.setFont(menuFont);
        	   g.setColor(255,255,255);
        	   g.drawString("CONTINUE...? ", getWidth()/2-45, 175, 0x14);
        	   g.drawImage(yesButtonImage, 2, screenHeight-2, Graphics.LEFT | Graphics.BOTTOM);
               g.drawImage(noButtonImage, screenWidth-2, screenHeight-2, Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                case 5:
                	// The time-up screen shows for up to 91 frames; run() resets the level with
                	// score 0 once 90 have passed.
                	if (gameState.endScreenFrames <= 90)
                    {
                	gameState.endScreenFrames++;
                	drawGameplay(g);
                	gameManager.playSound(0);
                	g.drawImage(popupImages[0], getWidth()/2, 160,Graphics.VCENTER | Graphics.HCENTER);

                	if(popupFrame < 8){
                    	 gameManager.fontPrimary.drawText(g,"TIME UP",getWidth()/2-popupImages[0].getWidth()/2+28,135, fontImages[0], 0);
                    }
                    else{
                   	 gameManager.fontPrimary.drawText(g,"TIME UP",getWidth()/2-popupImages[0].getWidth()/2+28,135,fontImages[1], 0);
                    }
                	 if(popupFrame ==15){
                    	 popupFrame =0;
                     }
                     else{
                     	popupFrame ++;
                     }
                    }
                	break;
                default:
                	break;
            }

            // Timer line at y 316: green across the full width, then black for progress*4 px from
            // the left.
            g.setColor(0, 255, 0);
            g.fillRect(0, 316, 240, 1);
            g.setColor(0, 0, 0);
            g.fillRect(0, 316, progress << 2, 1);

            if (gameState.status != 4 && timeBarImage != null)
            {
            			g.drawImage(timeBarImage, 0, 320 - timeBarImage.getHeight(), imageAnchor);
            }

            // During play and the level screens, the back button sits at x 176, matching the touch
            // area in pointerPressed, and the W indicator sits at the bottom right. On the
            // try-again and time-up screens the indicator moves above the centred pop-up.
            if (gameState.status != 5 && gameState.status != 4)
            {
            	g.drawImage(backImage, 176, 0, 0);
                if (blinkFrame < 8)
                    g.drawImage(wImage1, getWidth() - wImage1.getWidth(),
                                320 - timeBarImage.getHeight() - wImage1.getHeight() + 15, imageAnchor);

                else
                    g.drawImage(wImage2, getWidth() - wImage2.getWidth(),
                                320 - timeBarImage.getHeight() - wImage2.getHeight() + 10, imageAnchor);
            }
            else
            {
                if (blinkFrame < 8)
                    g.drawImage(wImage1, getWidth()/2 - wImage1.getWidth()/2,
                                160 - wImage1.getHeight() - popupImages[0].getHeight()/2 + 15, imageAnchor);

                else
                    g.drawImage(wImage2, getWidth()/2 - wImage2.getWidth()/2,
                                160 - wImage2.getHeight() + 10 - popupImages[0].getHeight()/2, imageAnchor);
            }

            // blinkFrame cycles 0..14 here, advancing once per painted frame.
            blinkFrame++;
            if (blinkFrame == 15)
                blinkFrame = 0;

            if (gameState.currentStage >= 3)
            {
                g.setColor(255, 255, 255);
            }
            else
            {
                g.setColor(0, 0, 0);
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	System.out.println("in paint ");
        }
        // The footer lies below the 320-px play area, where pointerPressed's button strip (y
        // 340..400) is.
        g.drawImage(footerImage,0,320,0);
    }
    private Image secondBackImage;
    private Image bgImage;
    private Image mountainImage;
    private Image land2Image;
    private Image landImage = null;
    private Image birdImage;

    /**
     * Returns abs(nextInt()) reduced modulo b + 1, a value in 0..b. With b = 445, run() treats
     * 442..445 (4 of 446 values) as the bird taking off, about once per 111 ticks.
     */
    private int randomInRange(int a, int b)
    {
        int x = Math.abs(random.nextInt());
        while (x < 0 || x > b)
        {
            if (x < 0) x+=2*x;
            if (x > b) x%=(b + 1);
        }
        return x;
    }

    /**
     * Time of the key press that moved phase from 0 to 1.
     */
    public long lastKeyTime;
    /**
     * Game loop. Each tick while gameManager.state.phase is 1, it advances the timer and decides
     * completion, then acts on status, then calls repaint and serviceRepaints so that paint, which
     * also moves gifts and collects letters, finishes before the 30 ms wait. When
     * gameState.stopped is set the inner loop exits; if pauseRequested is also set, the game is
     * saved and the thread waits for showNotify.
     */
    public void run()
    {
        Thread thread = Thread.currentThread();

        while (thread == gameThread) {
            while (!gameState.stopped) {
                try {
                     if (gameManager.state.phase == 1) {
                         // These end checks run in every status, not only during play. Once
                         // progress passes 60, the level is complete if collectedCount equals
                         // targetCount (status 3 on stage 3, otherwise 2) and times out with 5 if
                         // not. Before that, collecting every letter ends the level at once.
                         if (progress > 60) {
                             if (collectedCount == this.targetCount) {
                                if(gameState.currentStage==3)
                                     gameState.status = 3;
                            	 else
                            		 gameState.status = 2;
                             } else {
                                 gameState.status = 5;
                             }
                         } else {
                             // frameTick counts 0..51 and resets on the tick after it passes 50,
                             // so progress rises once every 52 ticks. With 30 ms waits, 61 steps
                             // take about 61 × 52 × 30 ms ≈ 95 s of waiting alone.
                             if (frameTick > 50) {
                                 progress++;
                                 frameTick = 0;
                             } else
                                 frameTick++;

                             if (collectedCount == this.targetCount) {
                                if(gameState.currentStage==3)
                            		 gameState.status = 3;
                               else
                            		   gameState.status = 2;
                             }
                         }

                         switch (gameState.status) {
                             case 1:

                                 // Until levelEndX the world scrolls 7 px per tick in the facing
                                 // direction, whether or not a key is held. scrollX moves in
                                 // multiples of 7 from 0, so the != 0 test stops left scrolling
                                 // exactly at 0.
                                 if (gameState.scrollX < levelEndX) {
                                   	 if(facingLeft && gameState.scrollX !=0){
                                		 gameState.scrollX -=7;
                                	 }
                                	 if(facingRight ){
                                		 gameState.scrollX +=7;
                                	 }

                                	 gameManager.playSound(2);

                                     // Santa moves along one axis per tick, with priority right,
                                     // left, up, down, by santaStep (7 after resetLevel) within
                                     // the bounds above. Moving down stops at the first y past 265
                                     // (267 from the start y 120), so only a fall can reach 280.
                                     if (gameState.rightHeld && gameState.santaX < maxScrollX-santaWidth)
                                    	 gameState.santaX+=gameState.santaStep;
                                     else if (gameState.leftHeld && gameState.santaX >= minScrollX)
                                         gameState.santaX-=gameState.santaStep;
                                     else if (gameState.upHeld && gameState.santaY >= minScrollY)
                                         gameState.santaY-=gameState.santaStep;
                                     else if (gameState.downHeld && gameState.santaY <= maxScrollY - santaHeight-15)
                                         gameState.santaY+=gameState.santaStep;

                                 } else if (gameState.scrollX > levelEndX - getWidth()) {
                                	 // Past levelEndX the scenery stops advancing. Holding right
                                	 // moves Santa 10 px per tick, and reaching x 240 finishes the
                                	 // stage.
                                	 if(facingLeft && gameState.scrollX !=0){
                                		 gameState.scrollX -=7;
                                	 }
                                     if (gameState.rightHeld)
                                         gameState.santaX += 10;

                                     if (gameState.santaX >= 240) {
                                         // Outcome when Santa leaves the right edge. With enough
                                         // deliveries for levelTargets[currentStage - 1], the
                                         // status is 2 if all letters are collected and 5
                                         // otherwise; stage 4 takes status 3 instead. Without
                                         // enough deliveries, the check after this branch forces
                                         // 5. Example: stage 1 needs 12, so 12 deliveries with 10
                                         // of 10 letters give 2, while 11 deliveries give 5.
                                         if (gameState.giftsDelivered >= levelTargets[gameState.currentStage - 1] && gameState.currentStage != 4) {
                                         	if(this.collectedCount == this.targetCount)
                                         		gameState.status = 2;
                                         	else
                                         		gameState.status = 5;
                                         } else {
                                        	 gameState.status = 3;
                                         }
                                        	 if(gameState.giftsDelivered < levelTargets[gameState.currentStage-1])
                                        		 gameState.status = 5;
                                     }
                                 }
                                 // The bird appears only on stage 2. It launches on a roll of 442
                                 // or more and moves 1 px per tick; at birdX 230 it returns to 0
                                 // with a new y in 0..320.
                                 if(gameState.currentStage==2){
                                	 gameState.birdRoll=randomInRange(0,445);

                                	 if(gameState.birdRoll>=442){
                                		 gameState.birdFlying=true;
                                	 }
                                	 if(gameState.birdX>=230){
                                		 gameState.birdFlying=false;
                                			gameState.birdX=0;
                                			gameState.birdY=randomInRange(0,320);
                                	 }
                                	 // the bird knocks Santa down one state on contact
                                	 if(gameState.birdFlying){
                                		 gameState.birdX++;
                                		 // Only the even knock states 0, 2 and 4 can be hit. The
                                		 // odd state and frame 15 start the hit animation, which
                                		 // updateSantaAnimation finishes.
                                		 if(gameState.knockState==0 && rectsOverlap(gameState.santaX, santaWidth-15, gameState.santaY, santaHeight-15,
                                				 birdXs[0]+gameState.birdX, 15, gameState.birdY, birdImage.getHeight()-10))
                                		 {
		                                		 gameState.knockState=1;
		                                		 gameState.santaFrame=15;
                                		 }
		                                 else if(gameState.knockState==2 && rectsOverlap(gameState.santaX, santaWidth-15, gameState.santaY, santaHeight-15,
		                                		 birdXs[0]+gameState.birdX, 15, gameState.birdY, birdImage.getHeight()-10))
		                                 {
		                                		 gameState.knockState=3;
		                                		 gameState.santaFrame=15;
		                                 }
		                                 else if(gameState.knockState==4 && rectsOverlap(gameState.santaX, santaWidth-15, gameState.santaY, santaHeight-15,
		                                		 birdXs[0]+gameState.birdX, 15, gameState.birdY, birdImage.getHeight()-10))
		                                 {
		                                		 gameState.knockState=5;
		                                		 gameState.santaFrame=15;
		                                 }
                                	 }
                                 }
                                 if(gameState.currentStage == 1 || gameState.currentStage==2 || gameState.currentStage == 3 || gameState.currentStage == 4){
                                	 // Scanning starts at gameState.bellsTaken and stops at the
                                	 // first bell past the screen's right edge. A touched bell
                                	 // scores 200 and is zeroed in bellActive, so it cannot score
                                	 // again.
                                	 for( int i = gameState.bellsTaken; i < bellActive.length; i++){
                                		 if( bellXs[i] < gameState.scrollX-bellWidth) continue;
                                 	    if( bellXs[i] >gameState.scrollX + getWidth() ) break;

	                                	 if(bellActive[i]!=0 && rectsOverlap(gameState.santaX, santaWidth-35, gameState.santaY, santaHeight-25, bellXs[i]-gameState.scrollX, bellWidth, bellYs[i] , bellHeight)){
		                                		gameState.bellsTaken++;
		                                		gameState.score+=200;
		                                		updateHighScore();
		                                		bellActive[i] = 0;
                                	 	}
                                	 }

                                 // While Santa is knocked down, touching an obstacle gives back
                                 // one level: states 2 and 4 drop by 2, and states 1, 3 and 5 drop
                                 // by 1 (so 5 goes to 4). At 6 neither branch applies, but
                                 // fallingActive still ends further obstacle checks.
                                 if (gameState.knockState > 0) {
                                 	if(fallingActive==0){
	                                	for(int i=0; i < obstacleXs.length; i++){

	                                		    if(rectsOverlap( gameState.santaX, santaWidth-15,gameState.santaY, santaHeight-15, obstacleXs[i]-gameState.scrollX, obstacleWidth, obstacleYs[i], obstacleHeight)){
		                                	    	 if(gameState.knockState == 2 || gameState.knockState == 4)
		                                	    		 gameState.knockState -= 2;
		                                		 	else if( gameState.knockState == 1 || gameState.knockState == 3 || gameState.knockState == 5)
		                                		 		gameState.knockState -= 1;
		        	                                 gameState.santaFrame=0;
		        	                                 fallingActive=1;
	                                 			}
                                          	}
                                 	}
                                 }
                                 }
                                 // knockState 6 means falling: Santa moves 5 px down per tick
                                 // until y 280 opens the try-again prompt.
                                 if(gameState.knockState == 6){
                                	 gameState.santaY+=5;
                                 }

                                 // tryAgainAnswered is cleared so that keyPressed accepts exactly
                                 // one answer on the prompt.
                                 if(gameState.santaY >= 280 ){
                                	gameState.tryAgainAnswered =false;
                                 	gameState.status=4;
                                 }

                                 break;

                             case 2:
                            	 // endScreenFrames is counted by paint, so the move to the next
                            	 // stage waits for 90 painted frames of the pop-up. unlockedStages
                            	 // only grows.
                            	 if (gameState.endScreenFrames >= 90)
                            	 {
                                     gameState.currentStage++;
                                     if( gameState.currentStage > gameState.unlockedStages)
                                         gameState.unlockedStages++;
                                     resetLevel();
                            	 }
                                 break;

                             case 3:
                            	 // After 90 frames of congratulations, endLevel stops the loop and
                            	 // marks the game as not resumable.
                            	 if (gameState.endScreenFrames >= 90)
                            	 {
                                	 endLevel();
                            	 }
                                 break;
                             case 4:
                            	 break;
                             case 5:
                            	 // After the time-up screen, the same stage restarts with score 0.
                            	 if (gameState.endScreenFrames >= 90)
                                {
                                	gameState.score = 0;
                                	resetLevel();
                                }

                                 break;
                             default:
                            	 break;
                         }
                     }

                    // serviceRepaints blocks until paint has run, which keeps paint's gift and
                    // letter logic in step with this tick.
                    repaint();
                    serviceRepaints();
                    try {

                        synchronized (this) {
                            // wait releases the monitor, so showNotify's notify can end the wait
                            // early.
                            this.wait(30);
                        }

                    } catch (Exception e) {}

                } catch (Exception e)
                { e.printStackTrace(); }

            }

            // Pause path: save first, then refresh the menu, then block until showNotify notifies
            // this object.
            if (pauseRequested) {
                gameState.saveGame();
                gameManager.refreshMenu();
                pauseRequested = false;
                try {

                    synchronized (this) {
                        this.wait();
                    }

                } catch (Exception e) {}
            }
        }
    }

    private Image footerImage;
    /**
     * Stops the loop as requestPause does, but also marks the game as not resumable. The stopped
     * guard makes repeated calls do nothing.
     */
    private void endLevel()
     {
         if (!gameState.stopped) {
        	 gameState.resumable = false;
         	 pauseRequested = true;
              gameState.stopped = true;
         }
     }

    /**
     * Stops run()'s inner loop, after which run() saves and waits. Does nothing if the game is
     * already stopped.
     */
    public final void requestPause() {
        if (!gameState.stopped) {
            pauseRequested = true;
            gameState.stopped = true;
        }
    }

    /**
     * Resets all the variables in order to restart the level.
     */
    public final void resetLevel(){

    	// Facing right restarts forward scrolling as soon as play resumes.
    	facingRight =true;
    	facingLeft =false;
    	try
    	{
    		gameManager.releasePlayers();
    	}
    	catch (Exception e)
    	{

    	}
    	// Per-stage settings: levelEndX is where forward scrolling stops, and targetCount equals
    	// the number of non-empty letters in the stage's phrase array.
    	if(gameState.currentStage==1){
    		levelEndX = 3100;
    		targetCount = 10;
    	}
    	else if(gameState.currentStage==2){
    		levelEndX = 3250;
    		targetCount = 14;
    	}
    	else{
    		levelEndX = 3250;
    		targetCount = 12;
    	}
    		state = 60;
            gameManager.fontPrimary.measured=0;
            this.progress = 0;
            gameState.scrollX = 0;
            gameState.status = 1;
            gameState.santaX = 25;
            gameState.santaFrame = 0;
            gameState.santaY = 120;

            gameState.knockState = 0;
            gameState.rightHeld = false;
            gameState.upHeld = false;
            gameState.downHeld = false;
            gameState.leftHeld = false;
            gameState.combo = 0;
            gameState.endScreenFrames = 0;

            fallingActive = 0;
            gameState.bellsTaken = 0;
            gameState.giftsDelivered = 0;
            gameState.pose = 0;
            // Returns phase to 0; keyPressed sets it back to 1 on the next key press.
            gameState.phase = 0;
            gameState.flagL = true;
      	    gameState.facing = 0;
            gameState.checksum = 178;
            gameState.santaStep = 7;
            // Restores the 14 tile entries, the bell positions and the bell flags. The flags
            // become 1..14, all nonzero, so every bell is available again.
            for( int i = 0; i < 14; i ++)
              {
       		    gameState.tileFlags[i] = letterSlots[i];
       		    gameState.tileValues[i] = letterIndexes[i];
       		    gameState.bellYs[i] = bellYs[i];
       		    bellActive[i] = (byte)(i + 1);
       		  }

                for( int i = 0; i < 2; i ++)
                {
         		    	gameState.switchFlags[i] = level1Order[i];
         		}

                for( int i = 0; i < 16; i ++)
                {
                    gameState.cellData[i] = letterSlots2[i];
             		    gameState.cellValues[i] = letterXs2[i];
             		}
                gameState.version = 1;
            gameState.giftCount = 0;

            gameState.birdX=0;
            gameState.birdFlying=false;
            // -1 in itemX and itemY marks that no delivery point is stored.
            for( int i = 0; i < 10 ; i ++)
	         {
	  		    		gameState.itemX[i] = -1;
	  		    		gameState.itemY[i] = -1;
	         }

            gameState.volume = 96;

            // The slot arrays are rebuilt below at wordCount size; collectedWords gets 14 empty
            // slots, enough for the longest phrase.
            wordList = null;
            collectedPositions = null;
            slotMarks = null;
            letterSlotIndexes = null;
            matchedIndexes = null;
            collectedWords = new String[14];
            for(int k=0;k<14;k++)
            collectedWords[k]="";

            countA = 0;
            countM = 0;
            countR = 0;
            countS = 0;
            countE = 0;
            countL = 0;
            countP = 0;
            countY = 0;
                if (gameState.currentStage == 1)
                    {
                        // 29 slots on stage 1 and 30 on stages 2 and 3, matching the
                        // letter-position arrays.
                        this.wordCount = 29;
                        this.wordList = new String[wordCount];
                        this.matchedIndexes = new int[wordCount];
                        this.collectedPositions = new int[wordCount];
                        this.slotMarks = new int[wordCount];
                        this.letterSlotIndexes = new int[wordCount];
                    }
                else if(gameState.currentStage == 2){
                	this.wordCount = 30;
                    this.wordList = new String[wordCount];
                    this.matchedIndexes = new int[wordCount];
                    this.collectedPositions = new int[wordCount];
                    this.slotMarks = new int[wordCount];
                    this.letterSlotIndexes = new int[wordCount];
                }
                else if(gameState.currentStage == 3){
                	this.wordCount = 30;
                    this.wordList = new String[wordCount];
                    this.matchedIndexes = new int[wordCount];
                    this.collectedPositions = new int[wordCount];
                    this.slotMarks = new int[wordCount];
                    this.letterSlotIndexes = new int[wordCount];
                }
                // Initialises the markers: -1 for unused phrase indexes, unrevealed slots and
                // uncollected letters, and -2 in slotMarks.
                for (int i = 0; i < this.wordCount; i ++)
                {
                	if(gameState.currentStage==1){
                		wordList[i] =jingleBellLetters[i];
                	}
                	if(gameState.currentStage==2){
                        wordList[i] = merryChristmasLetters[i];
                	}
                	collectedPositions[i] = -1;
                	slotMarks[i] = -2;
                	letterSlotIndexes[i]= -1;
                	matchedIndexes[i] = -1;
                }
                collectedCount = 0;
                // shuffles the phrase letters into the chimney slots
                for (int i = 0; i < this.wordCount; i ++)
                {
                    // Retries until an unused index comes up, so wordList becomes a permutation of
                    // the stage's phrase array, letters and padding alike. The last pick takes
                    // wordCount draws on average.
                    int index = this.pickRandomIndex();
                    while (index == -1)
                    {
                        index = this.pickRandomIndex();
                    }
                    collectedPositions[index] = index;

                    if (gameState.currentStage == 1)
                    {
                        this.wordList[i] = jingleBellLetters[index];
                    }
                    if(gameState.currentStage == 2){
                    	this.wordList[i] = merryChristmasLetters[index];
                    }
                    if(gameState.currentStage == 3){
                    	this.wordList[i] = happyNewYearLetters[index];
                    }
                }
                for (int k = 0; k < this.wordCount; k ++)
                {
                	System.out.println("i  "+wordList[k]);
                }
    }

/**
 * Stage 2 houses, in ascending world x for the break cull, with types 1..4.
 */
private int homeXs2[] = {273,400,555,780,874,990,1140,1292,1377,1553,1712,1834,2104,2175,2337,2597,2726,2867,3059,3256,3390,3536,3737,3827};
private int homeYs2[] = {172,219,168,170,216,171,221,172,225,167,216,172,225,169,220,176,220,168,226,173,170,220,170,224};
private byte homeTypes2[] = {1,2,3,4,3,1,2,4,1,3,2,1,4,2,3,1,2,3,4,1,2,3,4,2};
/**
 * Stage 2 chimneys: 36 positions with types 1..6; only the first 30 (wordCount) carry letters.
 */
private int chimneyXs2[] = {284,414,463,570,619,830,889,938,1001,1154,1203,1342,1388,1568,1617,1726,1775,1845,2154,2189,2238,2352,2401,2608,2740,2780,2882,2931,3109,3267,3404,3453,3551,3600,3787,3838};
private int chimneyYs2[] = {172,220,219,169,168,170,217,216,171,222,221,172,225,168,167,217,216,172,225,170,169,221,220,176,221,220,169,168,226,173,171,170,221,220,170,224};
private byte chimneyTypes2[] = {1,2,2,4,5,6,4,5,1,2,2,6,1,4,5,2,2,1,6,2,2,4,5,1,2,2,4,5,6,1,2,2,3,3,4,1};
/**
 * Stage 3 houses; whether y is below 200 decides which drawing pass draws each one.
 */
private int homeXs3[] = {270,400,553,779,874,990,1140,1295,1377,1549,1712,1836,2104,2170,2337,2597,2726,2836,3059,3257,3388,3536,3738,3827};
private int homeYs3[] = {172,251,169,172,249,169,252,171,250,164,252,170,252,167,247,173,251,166,250,169,167,249,168,249};
private byte homeTypes3[] = {1,2,3,4,3,1,2,4,1,3,2,1,4,2,3,1,2,3,4,1,2,3,4,2};
/**
 * Stage 3 chimneys, 36 entries, of which the first 30 carry letters.
 */
private int chimneyXs3[] = {281,414,463,568,617,829,889,938,1001,1154,1203,1345,1388,1564,1613,1726,1775,1847,2154,2184,2233,2352,2401,2608,2740,2789,2878,2927,3109,3268,3402,3451,3551,3600,3788,3838};
private int chimneyYs3[] = {172,252,251,170,169,172,250,249,169,253,252,171,250,165,164,253,252,170,252,168,167,248,247,173,252,251,167,166,250,169,168,167,250,249,168,249};
private byte chimneyTypes3[] = {1,2,2,4,5,6,4,5,1,2,2,6,1,4,5,2,2,1,6,2,2,4,5,1,2,2,4,5,6,1,2,2,4,5,6,1};

/**
 * Chimney size, used for culling and, minus 10 in each dimension, for collisions: a 5 by 1 box at
 * the chimney's top-left.
 */
private byte chimneyWidth=15;
private byte chimneyHeight=11;
/**
 * birdXs[0] is the bird's base x; birdX adds the distance it has flown.
 */
private int[] birdXs = {6,5,5,7,7,5};
}
