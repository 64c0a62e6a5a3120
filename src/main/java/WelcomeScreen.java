/*
 * Shows a logo splash for 80 frames, then a front image with a strip sliding in from the top and a
 * "Touch on Screen" prompt. After the intro, the first key press or tap hands over to the menu
 * through the MIDlet's refreshMenu. A worker thread started from showNotify advances frame and
 * repaints while visible. Clearing the worker field on input ends its loop. showNotify loads the
 * images, and hideNotify releases players and drops the images.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class WelcomeScreen
  extends Canvas
  implements Runnable
{
  private XmasSurprize midlet;
  private boolean introDone;
  private boolean touched;
  /**
   * Created with the screen and started once; run sets started so later showNotify calls skip
   * start().
   */
  private Thread worker = new Thread(this);
  private boolean started = false;
  private boolean visible;
  private int frame = 0;
  private Image logoImage;
  private Image frontImage;
  private Image iceflowImage;
  /**
   * Top of the sliding strip, moved toward 0 by paint.
   */
  private int scrollY = -85;
  private Image[] fontImages = new Image[2];
  private Image letterStrip;

  public WelcomeScreen(XmasSurprize xmasSurprize)
  {
    setFullScreenMode(true);
    this.midlet = xmasSurprize;
  }

  public final void showNotify()
  {
    try
    {
      logoImage = Image.createImage("/logo.png");
      frontImage = Image.createImage("/front.jpg");
      Image.createImage("/pop_up.png");
      iceflowImage = Image.createImage("/menu/iceflow.png");
      Image.createImage("/menu/menuBack.jpg");
      for (int i = 0; i < fontImages.length; i++)
        {
          fontImages[i] = Image.createImage("/font/" + i + ".png");
        }
      letterStrip = Image.createImage("/font/letter-strip.png");
      ///level 2 images
      Image.createImage("/secondlevel/level2/tree1.png");
      Image.createImage("/secondlevel/tree3.png");
      Image.createImage("/secondlevel/tree1.png");
      Image.createImage("/secondlevel/tree2.png");
      //home image
      Image.createImage("/secondlevel/home-1.png");
      //lightImage
      Image.createImage("/secondlevel/light.png");
      //santa image
      Image.createImage("/santa/santa.png");       
      
    }
    catch (Exception ignored) {}
    // visible is set after the start call, so the thread may run its first pass in the hidden
    // branch.
    if (!this.started) {
      this.worker.start();
    }
    this.visible = true;
  }

  public final void hideNotify()
  {
    try
    {
      this.midlet.releasePlayers();
    }
    catch (Exception ignored)
    {
    }
    this.visible = false;
    
    this.logoImage = null;
    this.frontImage = null;
    this.iceflowImage = null;
    this.fontImages[0] = null;
    this.fontImages[1] = null;
    this.letterStrip = null;
    System.gc();
  }

  public final void run()
  {
    try
    {
    Thread current = Thread.currentThread();
    this.started = true;
    // Ends when keyPressed or pointerPressed sets worker to null.
    while (current == this.worker) {
      if (this.visible)
      {
        // 80 frames at 20 ms give a splash of about 1.6 s. After that, repaints come every 70 ms.
        if (this.frame < 80) {
          this.frame += 1;
        } else {
          this.introDone = true;
        }
        repaint();
        try
        {
          synchronized (this)
          {
            Thread.sleep(this.introDone ? 70L : 20L);
          }
        }
        catch (InterruptedException ignored) {}
      }
      else
      {
        try
        {
          synchronized (this)
          {
            // While hidden, polls visible every 320 ms instead of repainting.
            Thread.sleep(320L);
          }
        }
        catch (InterruptedException ignored) {}
      }
    }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Alert err = new Alert("error welcome run11");
      err.setString(String.valueOf(ex));
      this.midlet.display.setCurrent(err);
    }
  }

  public final void paint(Graphics g)
  {
    try
    {
      // During the splash, the logo is centered on a white 240x320 area.
      if (this.frame < 80)
      {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(this.logoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
      }
      if (!this.introDone) {
        return;
      }
      // Called on every repaint once the intro is done.
      this.midlet.playSound(1);
      g.drawImage(this.frontImage, 0, 0, 20);
      // The strip is drawn at -85, -80, ... -5, moving 5 pixels per paint. When it reaches 0 it
      // resets to -85 without being drawn at 0, so the slide repeats.
      if (this.scrollY <= 0)
      {
        g.drawImage(this.iceflowImage, 0, this.scrollY, 20);
        this.scrollY += 5;
      }
      if (this.scrollY == 0) {
        this.scrollY = -85;
      }
      this.midlet.fontSecondary.drawCells(g, "Touch on Screen", 40, getHeight() - 16, this.letterStrip, 20);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      Alert err = new Alert("error frrm paint");
      err.setString(String.valueOf(ex));
      this.midlet.display.setCurrent(err);
    }
  }

  public final void keyPressed(int keyCode)
  {
    // Input before the intro ends is ignored. Clearing worker stops the run loop before the menu
    // is shown.
    if (this.introDone)
    {
      this.touched = true;
      this.worker = null;
      this.midlet.refreshMenu();
    }
  }

  protected final void pointerPressed(int x, int y)
  {
    super.pointerPressed(x, y);
    System.out.println(x + "  pointerpress  " + y);
    // Same handling as keyPressed: any tap after the intro opens the menu.
    if (this.introDone)
    {
      this.touched = true;
      this.worker = null;
      this.midlet.refreshMenu();
    }
  }

  protected final void pointerReleased(int x, int y)
  {
    super.pointerReleased(x, y);
  }
}
