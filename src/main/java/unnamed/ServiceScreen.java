package unnamed;

import com.cv.sms.SmsFeeApi;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// A form over the canvas that uploads the points through the MIDlet's billing
public class ServiceScreen
  implements CommandListener, Runnable
{
  private static Display display;
  private static PointsService service;
  private static BowlingCanvas canvas;
  private static ServiceScreen listener;
  private static Form form;
  private static final Command upload = new Command("\u4e0a\u4f20", Command.OK, 1);
  private static final Command back = new Command("\u8fd4\u56de", Command.BACK, 2);
  private static final Command leave = new Command("\u9000\u51fa", Command.EXIT, 2);

  public ServiceScreen(Display display, PointsService service, BowlingCanvas canvas)
  {
    ServiceScreen.display = display;
    ServiceScreen.service = service;
    ServiceScreen.canvas = canvas;
    ServiceScreen.listener = this;
  }

  // The points, with upload and back to the canvas
  public static void showUpload()
  {
    show("\u79ef\u5206:" + PointsService.getPoints(), ServiceScreen.back);
  }

  // Exit with full points: upload or leave the game
  public static void showFull()
  {
    show("\u60a8\u7684\u79ef\u5206\u5df2\u6ee1,\u79ef\u5206:" + PointsService.getPoints(), ServiceScreen.leave);
  }

  // Shows a new form with the text, upload and the given command
  private static void show(String text, Command other)
  {
    ServiceScreen.form = new Form("\u79ef\u5206");
    ServiceScreen.form.append(text);
    ServiceScreen.form.addCommand(ServiceScreen.upload);
    ServiceScreen.form.addCommand(other);
    ServiceScreen.form.setCommandListener(ServiceScreen.listener);
    ServiceScreen.display.setCurrent(ServiceScreen.form);
  }

  public void commandAction(Command command, Displayable displayable)
  {
    // The billing message goes out on its own thread, so the event thread is not held.
    if (command == ServiceScreen.upload)
      new Thread(this).start();
    else if (command == ServiceScreen.back)
      ServiceScreen.display.setCurrent(ServiceScreen.canvas);
    else if (command == ServiceScreen.leave)
    {
      ServiceScreen.service.midlet.destroyApp(false);
      ServiceScreen.service.midlet.notifyDestroyed();
    }
  }

  // Uploads the points by billing message; success clears them. The form shows the result.
  public void run()
  {
    String text;
    try
    {
      ((SmsFeeApi)ServiceScreen.service.midlet).a("0003", PointsService.messageCount);
      PointsService.save(0);
      text = "\u79ef\u5206\u4e0a\u4f20\u6210\u529f\uff0c\u60a8\u7684\u79ef\u5206\u5df2\u6e05\u96f6\u3002";
    }
    catch (Exception localException)
    {
      text = "\u79ef\u5206\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20\u3002";
    }
    ServiceScreen.form.deleteAll();
    ServiceScreen.form.append(text);
  }
}
