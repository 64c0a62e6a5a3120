/*
 * Full-screen canvas that word-wraps a text into lines and scrolls them up the screen, drawing
 * with BitmapFont2 over the midlet menu's background. setText fills the lines array, showNotify
 * starts one background thread and wakes it, and run advances the scroll every 100 ms and
 * repaints; paint reports back how far it drew through lastVisibleLine, and run fires leftCommand
 * once that reaches the end. Key and pointer events steer the scroll or fire the two stored
 * commands through the listener set with setCommandListener. The thread and the UI share the
 * scroll fields, and run waits on this object's monitor, which showNotify notifies.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingTextCanvas extends Canvas implements Runnable {
    private XmasSurprize midlet;
    private String noDataMessage = "No Data ";
    /**
     * Wrapped lines; setText keeps lineCount below lines.length, and entries past lineCount can
     * keep text from an earlier setText but are never drawn.
     */
    private String[] lines = new String[5];
    private Thread thread;
    private int lineCount;
    /**
     * Index of the first line drawn; run increments it as the scroll passes a whole line and the
     * UP key decrements it down to 0.
     */
    private int topLine;
    private int totalLines;
    /**
     * Index one past the last line paint managed to draw; run compares it to totalLines to detect
     * the end.
     */
    private int lastVisibleLine;
    private int screenWidth;
    private int screenHeight;
    private int lineHeight;
    private int lineGap = 2;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Pixels the view has moved past topLine, kept below lineHeight by run.
     */
    private int scrollOffset;
    private Command leftCommand;
    private Command backCommand;
    private CommandListener commandListener;
    private Image okImage;
    /**
     * Height kept free at the bottom: lines are drawn only while their bottom stays above
     * screenHeight - 75 = 245.
     */
    private byte bottomMargin;
    /**
     * Pixels added to scrollOffset per tick, between 1 and 5.
     */
    private byte scrollSpeed;
    private boolean visible;
    /**
     * True while DOWN is held; run ramps scrollSpeed up while it is set and back down while it is
     * clear.
     */
    private boolean scrolling;
    boolean initialized;
    private int buttonX;
    private int buttonY;
    Image menuImage;


    public ScrollingTextCanvas(XmasSurprize midlet, String title) {
        this.scrollOffset = 0;
        this.bottomMargin = 75;
        this.scrollSpeed = 1;
        this.buttonX = 7;
        this.buttonY = 43;
        try {
            this.setFullScreenMode(true);
            this.midlet = midlet;
            this.screenWidth = this.getWidth();
            // Height is fixed at 320 instead of read from the canvas; paint's layout and the
            // bottom margin depend on it.
            this.screenHeight = 320;
            this.lineHeight = this.font.getHeight() + this.lineGap;
            this.okImage = Image.createImage("/button/ok.png");
        } catch (Exception ignored) {
        }

    }

    public final void setTitle(String title) {
    }

    /**
     * Loops while this.thread still refers to the running thread. When visible it ticks about
     * every 100 ms; when hidden it waits with no timeout until showNotify calls notify.
     */
    public final void run() {
        try {
            Thread currentThread = Thread.currentThread();

            while (currentThread == this.thread) {
                if (this.visible) {
                    if (this.lineCount != 5) {
                        if (this.scrolling) {
                            // Speed rises by 1 per tick up to 5 while DOWN is held, then falls by
                            // 1 per tick back to 1; holding for four ticks gives 2 + 3 + 4 + 5 =
                            // 14 px.
                            if (this.scrollSpeed < 5) {
                                ++this.scrollSpeed;
                            }
                        } else if (this.scrollSpeed > 1) {
                            --this.scrollSpeed;
                        }

                        this.scrollOffset += this.scrollSpeed;
                        // With a lineHeight of 16 and scrollOffset at 14, a step of 5 gives 19, so
                        // topLine moves on by one line and 3 px carry over.
                        if (this.scrollOffset >= this.lineHeight) {
                            ++this.topLine;
                            this.scrollOffset -= this.lineHeight;
                        }

                        // Fires on every tick once paint has drawn through the last line, since
                        // nothing here stops the scroll.
                        if (this.totalLines <= this.lastVisibleLine) {
                            this.commandListener.commandAction(this.leftCommand, this);
                        }
                    }

                    this.repaint();

                    try {
                        synchronized (this) {
                            this.wait(100L);
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        synchronized (this) {
                            this.wait();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves the loop for good, stopping scrolling, and shows its text in an
            // Alert.
            e.printStackTrace();
            Alert alert = new Alert("error frrm run11");
            alert.setString(String.valueOf(e));
            this.midlet.display.setCurrent(alert);
        }

    }

    public final void paint(Graphics g) {

        try {
            // Any exception, such as from a null image, is caught below and skips the rest of this
            // frame's drawing.
            this.midlet.menu.drawBackground(g);
            g.drawImage(okImage, -12, 370, 0);
            g.drawImage(menuImage, buttonX, buttonY, 20);
            int position = 0;
            g.setFont(this.font);
            // lineCount is 0 only before the first setText; the message is centred using the
            // system font's width, not BitmapFont2's widths.
            if (this.lineCount == 0) {
                g.setColor(0, 0, 0);
                position = 91 + this.lineGap / 2 + 1;
                BitmapFont2.drawText(g, this.noDataMessage, (this.screenWidth - this.font.stringWidth(this.noDataMessage)) / 2, position);
            } else if (this.lineCount == 1) {
                BitmapFont2.drawText(g, this.lines[0], this.screenWidth / 2 - 10, 90);
            } else {
                position = 91 - this.scrollOffset;
                g.setColor(255, 255, 255);
                int index;
                // Draws from topLine, starting 91 - scrollOffset, while the next line's bottom
                // stays under 245. With a lineHeight of 16 and no offset, lines land at 91, 107
                // and so on up to 219, which is nine lines, because 235 + 16 passes 245.
                for (index = this.topLine; index < this.lineCount && position + this.lineHeight < this.screenHeight - this.bottomMargin; position += this.lineHeight) {
                    BitmapFont2.drawText(g, this.lines[index], 20, position);
                    ++index;
                }

                this.lastVisibleLine = index;
            }

            g.drawImage(this.midlet.menu.upArrow, this.screenWidth / 2 - 40, this.screenHeight - 80, 0);
            g.drawImage(this.midlet.menu.downArrow, this.screenWidth / 2 + 20, this.screenHeight - 80, 0);
        } catch (Exception ex) {
            System.out.println("Error is : " + ex);
        }

    }

    /**
     * Clears only the slot that holds this exact Command; any other Command is ignored.
     */
    public final void removeCommand(Command cmd) {
        if (cmd == this.leftCommand) {
            this.leftCommand = null;
        } else if (cmd == this.backCommand) {
            this.backCommand = null;
        }

    }

    /**
     * BACK, CANCEL and EXIT go to the back slot and any other type to the left slot, each slot
     * holding one command, so a later add replaces an earlier one. super is never called, so the
     * platform does not show these commands.
     */
    public final void addCommand(Command cmd) {
        int cmdType = cmd.getCommandType();
        if (cmdType != Command.BACK && cmdType != Command.CANCEL && cmdType != Command.EXIT) {
            this.leftCommand = cmd;
        } else {
            this.backCommand = cmd;
        }

    }

    public final void setCommandListener(CommandListener cl) {
        this.commandListener = cl;
    }

    /**
     * Word-wraps text into lines by system-font width, breaks at CR and LF, and resets the scroll
     * state. Seven leading '\r' add seven empty lines before the text, and the trailing space
     * makes the last word go through the space branch, so afterwards lineCount is at least 8.
     */
    public final void setText(String text) {
        int segmentStart = 0;
        int segmentWidth = 0;
        int lineWidth = 0;
        // With a width of 240 and an 'M' width of 10, lines wrap beyond 240 - 10 - 10 - 45 = 175
        // px.
        int maxWidth = this.screenWidth - this.font.stringWidth("M") - 10 - 45;// widest a wrapped line may get
        this.topLine = 0;
        this.lineCount = 0;
        this.lines[this.lineCount] = "";
        text = "\r\r\r\r\r\r\r" + text + " ";
        char[] textChars = text.toCharArray();
        boolean spaceFound = false;

        for (int i = 0; i < textChars.length; ++i) {
            segmentWidth += this.font.charWidth(textChars[i]);
            if (textChars[i] != 13 && textChars[i] != 10) {
                if (textChars[i] == 32) {
                    // A space ends a word: the word and the space are appended to the current
                    // line, and lineWidth is measured again from the whole line.
                    this.lines[this.lineCount] = this.lines[this.lineCount] + new String(textChars, segmentStart, i - segmentStart) + " ";
                    segmentWidth = 0;
                    lineWidth = this.font.stringWidth(this.lines[this.lineCount]);
                    segmentStart = i + 1;
                    spaceFound = true;
                } else if (segmentWidth + lineWidth > maxWidth) {
                    if (spaceFound) {
                        ++this.lineCount;
                        this.ensureLineCapacity(this.lineCount);
                        this.lines[this.lineCount] = new String(textChars, segmentStart, i - segmentStart);
                        spaceFound = false;
                    } else {
                        this.lines[this.lineCount] = this.lines[this.lineCount] + new String(textChars, segmentStart, i - segmentStart);
                        ++this.lineCount;
                        this.ensureLineCapacity(this.lineCount);
                        this.lines[this.lineCount] = "";
                    }

                    segmentWidth = this.font.charWidth(textChars[i]);
                    lineWidth = this.font.stringWidth(this.lines[this.lineCount]);
                    // segmentStart = i leaves the overflowing character in the next segment, and
                    // segmentWidth already counts it.
                    segmentStart = i;
                }
            } else {
                // CR or LF flushes the pending segment and starts an empty line, so "\r\n" yields
                // an extra empty line.
                this.lines[this.lineCount] = this.lines[this.lineCount] + new String(textChars, segmentStart, i - segmentStart);
                ++this.lineCount;
                this.ensureLineCapacity(this.lineCount);
                this.lines[this.lineCount] = "";
                lineWidth = 0;
                segmentWidth = 0;
                segmentStart = i + 1;
            }
        }

        // Turns the index of the last line into a count, so totalLines counts the final line too.
        ++this.lineCount;
        this.ensureLineCapacity(this.lineCount);
        this.totalLines = this.lineCount;
        // Resetting lastVisibleLine to 0 keeps run from firing leftCommand until paint has
        // measured the new text.
        this.lastVisibleLine = 0;
        this.scrollSpeed = 1;
    }

    /**
     * Grows the array by 5 only when the index reaches the length exactly; this works because
     * every ++lineCount is followed by a call here, so the index never passes the length.
     */
    private void ensureLineCapacity(int requiredCap) {
        if (requiredCap == this.lines.length) {
            String[] temp = new String[this.lines.length + 5];
            System.arraycopy(this.lines, 0, temp, 0, this.lines.length);
            this.lines = temp;
            System.gc();
        }

    }

    public final void keyReleased(int keyCode) {
        if (this.getGameAction(keyCode) == DOWN) {
            this.scrolling = false;
        }

    }

    /**
     * Game actions are checked first; otherwise key codes -6 and -42 fire leftCommand, and -7 and
     * -35 fire backCommand when a listener is set.
     */
    public final void keyPressed(int keyCode) {
        if (this.getGameAction(keyCode) == DOWN) {
            this.scrolling = true;
        } else if (this.getGameAction(keyCode) == UP) {
            if (this.topLine > 0) {
                --this.topLine;
            }
        } else if (keyCode != -42 && keyCode != -6) {
            if ((keyCode == -35 || keyCode == -7) && this.backCommand != null && this.commandListener != null) {
                this.commandListener.commandAction(this.backCommand, this);
            }
        } else if (this.leftCommand != null && this.commandListener != null) {
            this.commandListener.commandAction(this.leftCommand, this);
        }

        this.repaint();
    }

    protected final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        System.out.println(x + "   a form   " + y);
        // Taps in fixed regions are fed through keyPressed: bottom left as -6, bottom right as -7,
        // and two boxes as -1 and -2, which act only if getGameAction maps those codes to UP or
        // DOWN.
        if (x >= 0 && x <= 71 && y > 366 && y < 400) {
            System.out.println(x + "   - 66666666   " + y);
            this.keyPressed(-6);
        }

        if (x >= 170 && x < 240 && y > 369 && y < 400) {
            System.out.println(x + "  -777777777   " + y);
            this.keyPressed(-7);
        }

        if (x >= 67 && (x < 107 && y > 236 && y < 260)) {
            this.keyPressed(-1);
        }

        if (x >= 128 && (x < 166 && y > 236 && y < 260)) {
            this.keyPressed(-2);
        }

    }

    protected final void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        // Lifting any tap stops DOWN-style fast scrolling started by a tap.
        this.scrolling = false;
    }

    /**
     * The menu image is reloaded on each show because hideNotify drops it.
     */
    public final void showNotify() {
        try {
            this.menuImage = Image.createImage("/menu/menuItems.png");
        } catch (Exception ignored) {
        }

        this.repaint();

        try {
            // Only one thread is ever created; later shows just wake it through notify below.
            if (this.thread == null) {
                this.thread = new Thread(this);
                this.thread.start();
            }
        } catch (Exception ignored) {
        }

        // visible is set before notify, so the woken thread goes into the ticking branch instead
        // of waiting again.
        this.visible = true;
        this.scrollOffset = 0;
        this.scrolling = false;

        try {
            synchronized (this) {
                this.notify();
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * With visible cleared, run's next pass waits without a timeout until showNotify notifies it.
     */
    public final void hideNotify() {
        this.menuImage = null;
        System.gc();
        this.visible = false;
    }
}
