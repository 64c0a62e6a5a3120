/*
 * Draws a full-screen scrolling list of text items over a background image and routes key and
 * touch input to one primary and one secondary Command through the registered CommandListener.
 * addItem, removeItem and the up/down keys change selected, and updateScroll then moves the
 * inclusive window firstVisible..lastVisible (at most visibleRows entries) to contain it, so paint
 * draws only that window. showNotify loads images and starts or wakes a worker thread that cycles
 * frame while animating. hideNotify stops the animation and drops images. When the secondary
 * command is labelled "EXIT", its key opens a confirmation pop-up, and while it shows, FIRE or the
 * left soft key ends the MIDlet.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
  extends Canvas
  implements Runnable
{
  private XmasSurprize midlet;
  /**
   * Layout uses these fixed 240x400 values, not getWidth/getHeight, for centering rows.
   */
  private int width = 240;
  private int height = 400;
  /**
   * Capacity of items; addItem stores at index count, so callers must add at most 20 items.
   */
  private int maxItems = 20;
  /**
   * Extra vertical gap between rows: 400 / 10 = 40 pixels.
   */
  private int rowStep = this.height / 10;
  private int listTop = 65;
  private Thread worker;
  private CommandListener listener;
  private String title;
  private Image selectImage;
  private Image backImage;
  private Image exitImage;
  private int count = 0;
  private int frame;
  /**
   * Highlighted item index; up/down keys keep it in 0..count-1 whenever count > 0.
   */
  int selected = 0;
  private int noDataAlign = 20;
  private String[] items = new String[this.maxItems];
  private int firstVisible = 0;
  private int lastVisible = 0;
  private Command primaryCommand;
  private Command secondaryCommand;
  private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private int fontHeight = this.font.getHeight();
  private int visibleRows = 4;
  /**
   * Read by the worker thread to choose between a 200 ms frame tick and an indefinite wait.
   */
  private boolean animating;
  private Image menuBackImage;
  private Image[] fontImages = new Image[2];
  /**
   * True while the exit pop-up is shown; up/down are ignored, and the select keys mean "yes".
   */
  private boolean confirming = false;
  private Image yesImage;
  private Image noImage;

  /**
   * Moves the window the least needed to contain selected. Example with 4 rows, window 0..3,
   * selected 4: lastVisible becomes 4 and firstVisible 1. The third branch grows a window that has
   * become shorter than 4 rows by one row upward. The final clamps keep both ends inside
   * 0..count-1.
   */
  private void updateScroll()
  {
    if (this.selected < this.firstVisible)
    {
      this.firstVisible = this.selected;
      this.lastVisible = (this.firstVisible + this.visibleRows - 1);
    }
    else if (this.selected > this.lastVisible)
    {
      this.lastVisible = this.selected;
      this.firstVisible = (this.lastVisible - this.visibleRows + 1);
    }
    else if (this.lastVisible - this.firstVisible < this.visibleRows - 1)
    {
      this.firstVisible -= 1;
    }
    if (this.lastVisible >= this.count) {
      this.lastVisible = (this.count - 1);
    }
    if (this.firstVisible < 0) {
      this.firstVisible = 0;
    }
  }

  public final void keyPressed(int keyCode)
  {
    switch (getGameAction(keyCode))
    {
    case UP: 
      if ((!this.confirming) && (this.count > 0))
      {
        // Java's % can be negative, so count is added before the second %: with count 5, (0-1)%5 =
        // -1, -1+5 = 4, 4%5 = 4, wrapping from the first item to the last.
        this.selected = (((this.selected - 1) % this.count + this.count) % this.count);
        updateScroll();
        repaint();
      }
      break;
    case DOWN: 
      if ((!this.confirming) && (this.count > 0))
      {
        // Wraps from count-1 back to 0.
        this.selected = ((this.selected + 1) % this.count);
        updateScroll();
        repaint();
      }
      break;
    case FIRE: 
      if (this.confirming)
      {
        this.midlet.destroyApp(true);
        this.midlet.notifyDestroyed();
        return;
      }
      if ((this.primaryCommand != null) && (this.listener != null)) {
        this.listener.commandAction(this.primaryCommand, this);
      }
      break;
    }
    // Raw key codes are checked after the game action for the same key; pointerPressed sends -6
    // for the lower-left button and -7 for the lower-right button.
    switch (keyCode)
    {
    case -7: 
    case KEY_POUND: 
      // An EXIT command is never passed to the listener here: each press toggles the confirmation
      // pop-up, so a second press cancels it.
      if ((this.secondaryCommand != null) && this.secondaryCommand.getLabel().equals("EXIT"))
      {
        if (this.confirming)
        {
          this.confirming = false;
        }
        else
        {
          this.confirming = true;
        }
        repaint();
        return;
      }
      if ((this.secondaryCommand != null) && (this.listener != null)) {
        this.listener.commandAction(this.secondaryCommand, this);
      }
      break;
    case -6: 
    case KEY_STAR: 
      if (this.confirming)
      {
        this.midlet.destroyApp(true);
        this.midlet.notifyDestroyed();
        return;
      }
      if ((this.primaryCommand != null) && (this.listener != null)) {
        this.listener.commandAction(this.primaryCommand, this);
      }
      break;
    }
  }

  public final void pointerPressed(int x, int y)
  {
    // Bottom-left area (x 0..71, y 367..399) acts as the left soft key, and bottom-right (x
    // 170..239, y 370..399) as the right one.
    if ((x >= 0) && (x <= 71) && (y > 366) && (y < 400))
    {
      System.out.println(x + "   - 66666666   " + y);
      keyPressed(-6);
    }
    else if ((x >= 170) && (x < 240) && (y > 369) && (y < 400))
    {
      System.out.println(x + "  -777777777   " + y);
      keyPressed(-7);
    }
    // Each of the four row boxes sets selected and fires the primary command directly, so
    // primaryCommand and listener must already be set. Unlike the key path, no null check is made.
    if (this.midlet.canResume) {
      if ((x > 91) && (x < 204) && (y > 55) && (y < 100))
      {
        this.selected = 0;
        this.listener.commandAction(this.primaryCommand, this);
      }
      else if ((x > 93) && (x < 210) && (y > 120) && (y < 160))
      {
        this.selected = 1;
        this.listener.commandAction(this.primaryCommand, this);
      }
      else if ((x > 93) && (x < 203) && (y > 170) && (y < 215))
      {
        this.selected = 2;
        this.listener.commandAction(this.primaryCommand, this);
      }
      else if ((x > 89) && (x < 203) && (y > 225) && (y < 270))
      {
        this.selected = 3;
        this.listener.commandAction(this.primaryCommand, this);
      }
    } else {
      System.out.println(" co in else condtion");
      if ((x > 91) && (x < 204) && (y > 55) && (y < 100))
      {
        this.selected = 0;
        this.listener.commandAction(this.primaryCommand, this);
      }
      else if ((x > 93) && (x < 210) && (y > 120) && (y < 160))
      {
        this.selected = 1;
        this.listener.commandAction(this.primaryCommand, this);
      }
      else if ((x > 93) && (x < 203) && (y > 170) && (y < 215))
      {
        this.selected = 2;
        this.listener.commandAction(this.primaryCommand, this);
      }
      else if ((x > 89) && (x < 203) && (y > 225) && (y < 270))
      {
        this.selected = 3;
        this.listener.commandAction(this.primaryCommand, this);
      }
    }
    repaint();
  }

  public MenuScreen(XmasSurprize xmasSurprize, String title)
  {
    setFullScreenMode(true);
    this.midlet = xmasSurprize;
    this.title = title;
  }

  /**
   * Loads the background on first use and keeps it, so later paints reuse it. Anchor 20 is
   * Graphics.TOP | Graphics.LEFT. A load failure is reported in an Alert that replaces this
   * screen.
   */
  public final void drawBackground(Graphics g)
  {
    try
    {
      if (this.menuBackImage == null) {
        this.menuBackImage = Image.createImage("/menu/menuBack.jpg");
      }
      if (this.menuBackImage == null) {
        return;
      }
      g.drawImage(this.menuBackImage, 0, 0, 20);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Alert err = new Alert("error menu11");
      err.setString(String.valueOf(ex));
      this.midlet.display.setCurrent(err);
    }
  }

  public final void run()
  {
    try
    {
    // The loop runs while the worker field still refers to this thread.
    Thread thr = Thread.currentThread();
    while (thr == this.worker) {
      if (this.animating)
      {
        // frame takes the values 0..16 and then wraps. With the 200 ms wait below, that is about
        // five repaints per second.
        if (this.frame > 15) {
          this.frame = 0;
        } else {
          this.frame += 1;
        }
        repaint();
        try
        {
          synchronized (this)
          {
            wait(200L);
          }
        }
        catch (Exception ignored) {}
      }
      else
      {
        try
        {
          synchronized (this)
          {
            // Sleeps until showNotify calls notify() after setting animating.
            wait();
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Alert err = new Alert("error menu run1111111111");
      err.setString(String.valueOf(ex));
      this.midlet.display.setCurrent(err);
    }
  }

  public final void showNotify()
  {
    try
    {
      // Other screens' images are released and a collection is requested before the menu images
      // load, to make heap room for them.
      this.midlet.textScreen.menuImage = null;
      System.gc();
      this.midlet.gameCanvas.releaseSantaImages();
      this.midlet.gameCanvas.releaseLevel2Images();
      this.midlet.gameCanvas.releaseLevel3Images();
      this.midlet.gameCanvas.releaseLevelImages();
      this.yesImage = Image.createImage("/button/yes.png");
      this.noImage = Image.createImage("/button/no.png");
      loadImages();
      // Only one worker is ever created. Later calls only wake it through the notify below.
      if (this.worker == null)
      {
        this.worker = new Thread(this);
        this.worker.start();
      }
    }
    catch (Exception e) {}
    // Runs even if loading failed, because the exceptions above are swallowed.
    this.animating = true;
    try
    {
      synchronized (this)
      {
        notify();
      }
    }
    catch (Exception e) {}
  }

  public final void hideNotify()
  {
    // Images are kept if this canvas is still current. yesImage, noImage and menuBackImage are
    // never dropped here.
    if (this.midlet.display.getCurrent() == this) {
      return;
    }
    this.animating = false;
    this.fontImages[0] = null;
    this.fontImages[1] = null;

    this.selectImage = null;
    this.backImage = null;
    this.exitImage = null;
    System.gc();
  }

  public final void paint(Graphics g)
  {
    try
    {
      g.setFont(this.font);
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), 400);
    drawBackground(g);

    int drawRow = 0;
    if (this.count > 0)
    {
      for (int i = this.firstVisible; i <= this.lastVisible; i++)
      {
        // Rows are fontHeight + 40 pixels apart, starting at y 65.
        int drawTop = this.listTop + drawRow * (this.fontHeight + this.rowStep);
        if (this.selected == i)
        {
          g.setColor(255, 0, 0);
          int textWidth = 0;
          // Width comes from the MIDlet's glyph widths rather than the Font. For a 100-pixel item,
          // x = (240 - 100) / 2 + 5 = 75.
          for (int t = 0; t < this.items[i].length(); t++)
          {
            textWidth += this.midlet.glyphWidth(XmasSurprize.charToGlyph(this.items[i].charAt(t)));
          }
          g.drawString(this.items[i], (this.width - textWidth) / 2 + 5, drawTop + 10, 20);
        }
        else
        {
          int textWidth = 0;
          g.setColor(255, 0, 0);
          for (int t = 0; t < this.items[i].length(); t++)
            textWidth += this.midlet.glyphWidth(XmasSurprize.charToGlyph(this.items[i].charAt(t)));
          g.drawString(this.items[i], (this.width - textWidth) / 2 + 5, drawTop + 10, 20);
        }
        drawRow++;
      }
    }
    else
    {
      // With no items, only the "No Data" text is drawn at listTop.
      g.drawString("No Data", (this.width - this.font.stringWidth("No Data")) / 2 + 3, this.listTop, this.noDataAlign);
    }
    if (this.primaryCommand != null)
    {
      // Soft-key images sit at y 370. While confirming, the yes/no images are drawn over the
      // select and back/exit images.
      g.drawImage(this.selectImage, -12, 370, 0);
      if (this.confirming) {
        g.drawImage(this.yesImage, -12, 370, 0);
      }
    }
    if (this.secondaryCommand != null)
    {
      if (this.secondaryCommand.getLabel() == "EXIT"){
    	  g.drawImage(this.exitImage, 157, 370, 0);
      }else
          g.drawImage(this.backImage, 157, 370, 0);
      
      if (this.confirming) {
        g.drawImage(this.noImage, 157, 370, 0);
      }
    }
    // Scroll arrows appear only when the MIDlet's screenId is 11, and only when rows lie outside
    // the window. Anchor 24 is TOP | RIGHT.
    if (this.midlet.screenId == 11)
    {
      if ((this.firstVisible > 0) && (upArrow != null)) {
        g.drawImage(upArrow, this.width - 6, this.listTop, 24);
      }
      if ((this.lastVisible < this.count - 1) && (downArrow != null)) {
        g.drawImage(downArrow, this.width - 6, this.listTop + (this.visibleRows - 1) * (this.fontHeight + this.rowStep), 24);
      }
    }
    // The pop-up is drawn last so it covers the list. Its image is created on every paint.
    if (!this.confirming) {
      return;
    }
      int w = getWidth();
      g.drawImage(Image.createImage("/secondlevel/pop-up.png"), w / 2, 160, Graphics.HCENTER | Graphics.VCENTER);
      BitmapFont2.drawText(g, "Do you want", 80, 140);
      int h = getHeight();
      BitmapFont2.drawText(g, "to exit ?", 90, h / 2 - 20);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Alert err = new Alert("error menupaint ");
      err.setString(String.valueOf(ex));
      this.midlet.display.setCurrent(err);
    }
  }

  /**
   * Matches by reference. The primary slot is checked first, and a non-matching command is
   * ignored.
   */
  public final void removeCommand(Command command)
  {
    if (command == this.primaryCommand)
    {
      this.primaryCommand = null;
      return;
    }
    if (command == this.secondaryCommand) {
      this.secondaryCommand = null;
    }
  }

  /**
   * BACK, CANCEL and EXIT types fill the secondary slot, and every other type fills the primary
   * slot. A later command of the same kind replaces the earlier one.
   */
  public final void addCommand(Command command)
  {
    int type = command.getCommandType();
    if ((type == Command.BACK) || (type == Command.CANCEL) || (type == Command.EXIT)) {
      this.secondaryCommand = command;
    } else {
      this.primaryCommand = command;
    }
  }

  public final void setCommandListener(CommandListener listener)
  {
    this.listener = listener;
  }

  public final void addItem(String item)
  {
    this.items[this.count] = item;
    this.count += 1;
    // Grows the window while it has under 4 rows and more items exist. From empty, lastVisible
    // stays 0 for the first item and reaches 3 after the fourth; the fifth item leaves the window
    // at 0..3.
    if ((this.lastVisible - this.firstVisible < this.visibleRows - 1) && 
      (this.lastVisible < this.count - 1)) {
      this.lastVisible += 1;
    }
  }

  public final void setTitle(String t)
  {
    this.title = t;
  }

  public final int getSelected()
  {
    return this.selected;
  }

  public final void setSelected(int s)
  {
    this.selected = s;
  }

  public final int getCount()
  {
    return this.count;
  }

  public final void removeItem(int index)
  {
    if ((index < 0) || (index >= this.count)) {
      return;
    }
    for (int i = index; i < this.count - 1; i++) {
      this.items[i] = this.items[(i + 1)];
    }
    this.items[(this.count - 1)] = null;
    this.count -= 1;
    // Example: count 5, selected 4, window 1..4, remove index 4. count becomes 4 and selected 3,
    // and updateScroll clamps lastVisible to 3.
    if ((this.selected >= this.count) && 
      (this.selected != 0) && (this.lastVisible == this.selected)) {
      this.selected -= 1;
    }
    updateScroll();
    repaint();
  }
  
  private void loadImages() {
      // Any load failure is swallowed and leaves the remaining images null.
      try {
          for (int i = 0; i < fontImages.length; i++) {
              fontImages[i] = Image.createImage("/font/" + i + ".png");
          }
          selectImage = Image.createImage("/button/select.png");
          backImage = Image.createImage("/button/back.png");
          exitImage = Image.createImage("/button/exit.png");
          
          
          Image.createImage("/menu/Tital.png");
      } catch (Exception e) {
      }
  }
  static {
        // Loaded once per class. If either fails, it stays null and paint skips that arrow.
        try {
            upArrow = Image.createImage("/upArrow.png");
            downArrow = Image.createImage("/downArrow.png");
        } catch (Exception ex) {
        }
    }
  static Image upArrow;
  static Image downArrow;
}
