package unnamed;

import com.cv.sms.SmsFeeApi;

import javax.microedition.lcdui.Display;

// The MIDlet: creates the canvas once, then shows and starts it
public class Bowling extends SmsFeeApi
{
  public static Display display;
  public static PointsService pointsService;
  private BowlingCanvas canvas;

  protected void startApp()
  {
    if (this.canvas == null)
    {
      Bowling.display = Display.getDisplay(this);
      ScoreSender.url = getAppProperty("Score-URL");
      this.canvas = new BowlingCanvas(this);
    }
    Bowling.display.setCurrent(this.canvas);
    this.canvas.start();
  }

  protected void pauseApp()
  {
    if (this.canvas != null)
      this.canvas.pause();
  }

  public void destroyApp(boolean unconditional)
  {
    // Stops the game thread and the music
    if (this.canvas != null)
      this.canvas.stop();
  }
}
