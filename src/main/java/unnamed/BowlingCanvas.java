package unnamed;

import com.cv.sms.SmsFeeApi;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

public final class BowlingCanvas extends Canvas
  implements Runnable, PlayerListener
{
  public RecordStorage storage;
  public ScoreSender sender;
  public int messageAreaHeight = 220;
  private int points = 0;
  private int sendStatus = 0;
  private int rankScroll = 0;
  public boolean smsMode = true;
  public String smsCode;
  public String feeAmount;
  private String[] rankLines;
  private static final String[] siteLines = { "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\u8bf7",
      "\u8bbf\u95ee\u661f\u8fb0\u4e50\u56ed:", "wap.starland.example", "WEB\u8bf7\u8bbf\u95ee:", "www.starland.example" };
  // One letter per decimal digit, used to encode the score for upload
  private static final String[] digitLetters = { "g", "a", "m", "e", "p", "o", "i", "n", "t", "s" };
  public int[] touchKeys;
  public int touchedZone;
  public int[][] touchZones;
  private String[] messageLines;
  public int menuIndex;
  private String[] purchaseLines;
  public int tryTimes;
  public int blinkCounter;
  public int round;
  public int strikeCount;
  public int stage;
  public int[] characterUnlocked;
  public int characterCursor;
  public boolean soundOn;
  private Player player;
  public static final String[] mainMenu = { "\u5f00\u59cb", "\u79ef\u5206\u4e0a\u4f20", "\u6392\u884c", "\u5e2e\u52a9",
      "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa" };
  public static final String[] shortMenu = { "\u6392\u884c", "\u5e2e\u52a9", "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa" };

  public static final String[] modeMenu = { "\u5355\u4eba", "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b" };

  public static final String[] helpLines = { "-\u6e38\u620f\u4ecb\u7ecd-", "\u672c\u6e38\u620f\u63d0\u4f9b",
      "\u4e863\u79cd\u6e38\u620f", "\u6a21\u5f0f,\u73a9\u5bb6", "\u4e0d\u4ec5\u53ef\u4ee5\u6311",
      "\u9009\u4e00\u540d\u7f8e\u5c11", "\u5973\u8fdb\u884c\u5355\u4eba", "\u6e38\u620f\u8fd8\u53ef\u4ee5",
      "\u4e0e\u7535\u8111\u5bf9\u624b", "\u751a\u81f3\u548c\u81ea\u5df1", "\u7684\u670b\u53cb\u5206\u4eab",
      "\u5bf9\u6218\u3002\u5c31\u8ba9", "\u7f8e\u5c11\u5973\u4eec\u4e0e", "\u4f60\u4e00\u8d77\u5206\u4eab",
      "\u5728\u9633\u5149\u6d77\u6ee9", "\u68d5\u6988\u6811\u4e0b\u7684", "\u7f8e\u597d\u65f6\u5149\u5427!",
      "-\u57fa\u672c\u64cd\u4f5c-", "\u5de6\u53f3\u79fb\u52a8\u89d2", "\u8272:\u5de6\u53f3\u65b9\u5411",
      "\u952e/4,6\u786e\u5b9a", "\u89d2\u5ea6\u4e0e\u529b\u5ea6", "\u786e\u5b9a\u952e\u6216\u6570",
      "\u5b57\u952e5\u53ca\u83dc", "\u5355\u5de6\u8f6f\u952e" };
  public static final String[] aboutLines = { "\u5ba2\u670d\u7535\u8bdd:", "", "010-55501234", "",
      "\u975e\u5e38\u611f\u8c22\u60a8", "", "\u7684\u4f7f\u7528" };
  public int screenWidth;
  public int screenHeight;
  public final int bottomY;
  public Font largeFont;
  public Font mediumFont;
  public Font smallFont;
  public int anchorLeft;
  public int anchorRight;
  public int anchorCenter;
  public int anchorTitle;
  private Bowling midlet;
  private Thread thread;
  private Random random;
  private int splashTicks;
  public int state;
  public int previousState;
  public int olderState;
  public int stateTicks;
  private int tickDelay;
  private Image offscreen;
  private Graphics offscreenGraphics;
  public Image background;
  private int sourceWidth;
  private int sourceHeight;
  private Image[] images;
  private Image logo;
  public int loadingIndex;
  public RecordStore recordStore;
  public int[] settings;
  public byte[] settingBytes;
  public int settingCursor;
  private int aboutScroll;
  private int helpScroll;
  public int textY;
  public boolean textScrolling;
  public int textTicks;
  private int pauseCursor;
  private int menuCursor;
  private int modeCursor;
  private int characterSelection;
  private int ballX;
  private int ballY;
  private boolean aiming;
  private int aimAngle;
  private int power;
  private int powerStep;
  private int ballSpeed;
  private int ballSpin;
  private int ballFrame;
  private int throwTicks;
  private int laneOffset;
  private int rollIndex;
  private int frameIndex;
  private int currentPlayer;
  public static int[] pinBackX;
  public static int[] pinBackSize;
  public static int[] pinMidX;
  public static int[] pinMidSize;
  public static int[] pinFrontX;
  public static int[] pinFrontSize;
  private int cameraX;
  private int cameraY;
  private int cameraStep;
  private int scrollX;
  private int scrollY;
  private int hitPin;
  private int hitTicks;
  private int knockedCount;
  private int resultTicks;
  private int resultType;
  private int cheerTicks;
  private int girlFrame;
  private int girlTicks;
  private int girlState;
  private int[] pinX;
  private int[] pinY;
  private int[] pinSpeedX;
  private int[] pinSpeedY;
  private int pinsStanding;
  private int[] pinFallen;
  private int[] pinAngle;
  private int[] pinFrame;
  private int[] pinTicks;
  private int[] pinHalfWidth;
  private int[] pinHalfHeight;
  private int firstRollPins;
  private int secondRollPins;
  private int[] pinStartX;
  private int[] pinStartY;
  private int[] pinTargetX;
  private int[] pinTargetY;
  private int[] pinDrawX;
  private int[] pinDrawY;
  private int[] pinScale;
  private int[] pinShade;
  private int[] pinOrder;
  private int pinOrderCount;
  private int[] oppPinX;
  private int[] oppPinY;
  private int[] oppPinSpeedX;
  private int[] oppPinSpeedY;
  private int[] oppPinFallen;
  private int[] oppPinAngle;
  private int[] oppPinFrame;
  private int[] oppPinTicks;
  private int[] oppPinOrder;
  private int cpuAim;
  private int cpuPower;
  private int cpuTicks;
  private int cpuLevel;
  private int replayTicks;
  private int replayFrame;
  private int effectX;
  private int effectY;
  private int effectTicks;
  private int shakeTicks;
  private int flashTicks;
  private int bonusTicks;
  private int bonusType;
  public byte soundVolume;
  private int scoreCursor;
  private int[][] rollScores;
  private int[] frameScores;
  private int[] frameTotals;
  private int[] frameMarks;
  private static final int[][] firstRollPos;
  private static final int[][] secondRollPos;
  private static final int[][] thirdRollPos;
  private static final int[][] frameTotalPos;
  private int scoreTicks;

  static
  {
    int[] unusedTable = { 65, 78, 44, 34 };
    pinBackX = new int[] { 0, 80, 65, 95, 50, 80, 110, 35, 65, 95, 125 };
    pinBackSize = new int[] { 0, 23, 18, 18, 13, 13, 13, 8, 8, 8, 8 };
    pinMidX = new int[] { 0, 86, 82, 90, 78, 86, 94, 74, 82, 90, 98 };
    pinMidSize = new int[] { 0, 25, 24, 24, 23, 23, 23, 22, 22, 22, 22 };
    pinFrontX = new int[] { 0, 146, 142, 150, 138, 146, 154, 134, 142, 150, 158 };
    pinFrontSize = new int[] { 0, 32, 26, 26, 20, 20, 20, 14, 14, 14, 14 };
    firstRollPos = new int[][] { { 22, 75 }, { 47, 75 }, { 72, 75 }, { 97, 75 }, { 134, 75 }, { 22, 100 }, { 47, 100 },
        { 72, 100 }, { 97, 100 }, { 122, 100 } };
    secondRollPos = new int[][] { { 34, 75 }, { 59, 75 }, { 84, 75 }, { 109, 75 }, { 146, 75 }, { 34, 100 }, { 59, 100 },
        { 84, 100 }, { 109, 100 }, { 134, 100 } };
    thirdRollPos = new int[][] { { 147, 100 } };
    frameTotalPos = new int[][] { { 28, 87 }, { 53, 87 }, { 78, 87 }, { 103, 87 }, { 134, 87 }, { 28, 112 }, { 53, 112 },
        { 78, 112 }, { 103, 112 }, { 134, 112 } };
  }

  private void initFee()
  {
    if (this.smsMode)
    {
      Bowling.pointsService = new PointsService(this.midlet);
      PointsService.init(1, 1);
      new ServiceScreen(Bowling.display, Bowling.pointsService, this);
    }
    this.feeAmount = SmsFeeApi.a(1);
    if (this.feeAmount == "")
      this.feeAmount = "1";
    this.purchaseLines = new String[] { "\u6309\u786e\u8ba4\u952e\u8d2d\u4e70", "\u7b2c%\u9690\u85cf\u4eba,\u9690",
        "\u85cf\u4eba\u7269\u53ef\u83b7\u5f97", "*\u500d\u79ef\u5206\u672c\u6b21\u6536",
        "\u8d39" + this.feeAmount + "\u5143,\u4e0d\u4f1a\u4ea7",
        "\u751f\u5176\u4ed6\u8d39\u7528\u3002" };
  }

  private void addServicePoints(int amount)
  {
    // Reads the stored value, saves the sum, then reads the service's current value back as the
    // displayed points.
    this.points = PointsService.load();
    PointsService.save(amount + this.points);
    this.points = PointsService.getPoints();
  }

  private void openServiceUpload()
  {
    this.points = PointsService.load();
    ServiceScreen.showUpload();
  }

  private static void openServiceExit()
  {
    ServiceScreen.showFull();
  }

  public final void pointerPressed(int x, int y)
  {
    if (this.touchZones == null)
      return;
    this.touchedZone = -1;
    // The loop stops at the first hit, so where zones overlap the one with the lower index wins.
    for (int i = 0; (i < this.touchZones.length) && (this.touchedZone == -1); i++)
      if (inRect(x, y, this.touchZones[i][0], this.touchZones[i][1], this.touchZones[i][2], this.touchZones[i][3]))
        this.touchedZone = i;
    // The zone index also indexes touchKeys, so touchKeys needs at least as many entries as
    // touchZones. A touch is then handled exactly like the mapped key press.
    if (this.touchedZone >= 0)
      keyPressed(this.touchKeys[this.touchedZone]);
  }

  private static boolean inRect(int px, int py, int left, int top, int width, int height)
  {
    // Both bounds are strict, so points on the edge are outside. With left 0 and width 10, only x
    // from 1 to 9 counts.
    if ((px > left) && (px < left + width) && (py > top) && (py < top + height))
      return true;
    return false;
  }

  private void resetPoints()
  {
    try
    {
      this.storage.open("GameBean");
      this.storage.write(1, String.valueOf(0));
      this.storage.close();
    }
    catch (Exception localException)
    {
    }
  }

  private void addPoints(int amount)
  {
    if (this.smsMode)
    {
      addServicePoints(amount);
      return;
    }
    try
    {
      // this.points is updated before the write. If storing fails, memory holds the new total but
      // the record keeps the old one.
      this.points = amount + loadPoints();
      // The 5000 cap applies only on this local path, not in SMS mode.
      if (this.points > 5000)
        this.points = 5000;
      this.storage.open("GameBean");
      this.storage.write(1, String.valueOf(this.points));
      this.storage.close();
    }
    catch (Exception localException)
    {
    }
  }

  private String appProperty(String key, String fallback)
  {
    String str = "";
    try
    {
      str = this.midlet.getAppProperty(key);
    }
    catch (Exception localException)
    {
    }
    // The fallback is used when the property is missing, empty, or the lookup throws.
    if ((str != null) && (str.length() > 0))
      return str;
    return fallback;
  }

  // Encodes each decimal digit of the value as a letter
  private static String encodeDigits(int value)
  {
    // Each decimal digit becomes one letter: 305 gives digits 3, 0, 5, which encode as "ego". A
    // negative value throws NumberFormatException, because "-" does not parse as a digit.
    String str1 = String.valueOf(value);
    String str2 = "";
    for (int j = 0; j < str1.length(); j++)
    {
      str2 = str2 + digitLetters[Integer.parseInt(str1.substring(j, j + 1))];
    }
    return str2;
  }

  private void uploadScore()
  {
    this.messageLines = new String[] { "\u79ef\u5206\u4e0a\u4f20\u4e2d!" };
    post("544," + appProperty("command", "00010001NE000501000000") + ",1,0003,," + encodeDigits(this.points));
    setState(102);
  }

  private void requestPurchase(String code)
  {
    this.messageLines = null;
    this.smsCode = code;
    post("544," + appProperty("command", "00010001NE000501000000") + ",1," + code + ",,");
  }

  private void sendSms()
  {
    try
    {
      ((SmsFeeApi)this.midlet).a(this.smsCode, 1);
      this.sendStatus = 1;
    }
    catch (Exception localException1)
    {
      this.sendStatus = 13;
    }
  }

  private void post(String request)
  {
    // -1 marks a send as pending until the worker thread stores a result. The upload result screen
    // only lets the user leave once the status is 0.
    this.sendStatus = -1;
    if (this.smsMode)
    {
      // The SMS goes out on its own thread, so this returns at once. sendSms later sets the status
      // to 1, or to 13 if the send throws.
      new Thread()
      {
        public final void run()
        {
          BowlingCanvas.this.sendSms();
        }
      }
      .start();
      System.out.println("send end");
      return;
    }
    // The sender is created on first use and then reused. Each call overwrites its request before
    // starting a new thread.
    if (this.sender == null)
      this.sender = new ScoreSender();
    this.sender.request = request;
    this.sendStatus = -1;
    new Thread()
    {
      public final void run()
      {
        BowlingCanvas.this.sendStatus = BowlingCanvas.this.sender.send();
      }
    }
    .start();
    try
    {
      // This only pauses the caller for 100 ms. It does not wait for the send to finish.
      Thread.sleep(100L);
    }
    catch (Exception localException)
    {
    }
    System.out.println("send: " + request);
  }

  private void exit()
  {
    // destroyApp runs first because notifyDestroyed does not make the platform call it.
    this.midlet.destroyApp(false);
    this.midlet.notifyDestroyed();
  }

  private void openSiteAndExit()
  {
    try
    {
      // A failed platform request is ignored so that the application still exits.
      this.midlet.platformRequest("http://wap.starland.example");
    }
    catch (Exception localException)
    {
    }
    try
    {
      this.midlet.destroyApp(false);
      this.midlet.notifyDestroyed();
    }
    catch (Exception localException)
    {
    }
  }

  private int loadPoints()
  {
    try
    {
      this.storage.open("GameBean");
      // On first use, record 1 is created holding "0". Any failure, including non-numeric content,
      // reads as 0 points.
      if (!this.storage.exists(1))
        this.storage.write(1, "0");
      String str = this.storage.read(1);
      this.storage.close();
      return Integer.parseInt(str);
    }
    catch (Exception localException)
    {
      return 0;
    }
  }

  // Draws a small white triangle; direction 0 points up, otherwise down
  private static void drawArrow(Graphics graphics, int x, int y, int width, int direction)
  {
    graphics.setColor(255, 255, 255);
    // Draws columns of height i from both edges toward the middle. With width 9, i runs 1 to 4 and
    // both sides meet at x + 4, the tallest column. Up-arrows grow above y, down-arrows grow from
    // y.
    for (int i = 1; i <= width / 2; i++)
    {
      if (direction == 0)
      {
        graphics.fillRect(x + i, y - i, 1, i);
        graphics.fillRect(x + width - i - 1, y - i, 1, i);
      }
      else
      {
        graphics.fillRect(x + i, y, 1, i);
        graphics.fillRect(x + width - i - 1, y, 1, i);
      }
    }
  }

  private int loadTryTimes()
  {
    try
    {
      this.storage.open("TryTimes");
      // A fresh store starts with one try. Any read or parse failure reports 0 tries.
      if (!this.storage.exists(1))
        this.storage.write(1, "1");
      String str = this.storage.read(1);
      this.storage.close();
      return Integer.parseInt(str);
    }
    catch (Exception localException)
    {
      return 0;
    }
  }

  private void saveTryTimes(int times)
  {
    try
    {
      this.storage.open("TryTimes");
      this.storage.write(1, String.valueOf(times));
      this.storage.close();
    }
    catch (Exception localException)
    {
    }
    System.out.println("saveTryTimes = " + loadTryTimes());
  }

  private static String[] replaceChar(String[] paramArrayOfString, String paramString, char paramChar)
  {
    // The array is changed in place and the same array is returned. Only lines containing the
    // whole pattern are touched, and in them every occurrence of the pattern's first character is
    // replaced. A null element throws.
    if (paramArrayOfString == null) return null;
    for (int i = 0; i < paramArrayOfString.length; i++)
    {
      if (paramArrayOfString[i].indexOf(paramString) >= 0)
        paramArrayOfString[i] = paramArrayOfString[i].replace(paramString.charAt(0), paramChar);
    }
    return paramArrayOfString;
  }

  private void drawLockedCharacter(Graphics graphics)
  {
    if ((this.characterSelection > 0) && (this.characterUnlocked[this.characterSelection] == 0))
    {
      graphics.setColor(255, 255, 255);
      graphics.setFont(this.smallFont);
      String str1 = "\u4eba\u7269\u672a\u5f00\u542f";
      // The shift binds looser than the minus, so this is (176 - width) / 2. A 60 px string starts
      // at x 58.
      int x1 = 176 - this.smallFont.stringWidth(str1) >> 1;
      graphics.setColor(255, 0, 0);
      graphics.drawString(str1, x1, 100, 0);
      String str2 = "\u6309*\u952e\u5f00\u542f\u6b64\u4eba\u7269";
      int stringWidth = this.smallFont.stringWidth(str2);
      int x2 = 176 - stringWidth >> 1;
      graphics.setColor(0);
      graphics.fillRect(x2 - 4, 125, stringWidth + 8, this.smallFont.getHeight() + 4);
      graphics.setColor(255, 255, 255);
      // Blink the hint for the first few frames
      if ((this.blinkCounter >= 8) || (this.blinkCounter % 2 == 0))
        graphics.drawString(str2, x2, 127, 0);
      if (this.blinkCounter < 8)
        this.blinkCounter++;
    }
  }

  private void drawTryTimes(Graphics graphics)
  {
    graphics.setColor(255, 255, 255);
    graphics.setFont(this.smallFont);
    String str1 = "\u5269\u4f59\u6e38\u620f\u6b21\u6570:" + this.tryTimes;
    int x1 = 176 - this.smallFont.stringWidth(str1) >> 1;
    graphics.setColor(255, 0, 0);
    graphics.drawString(str1, x1, 145, 0);
    String str2 = "\u6309*\u952e\u83b7\u5f97\u6e38\u620f\u6b21\u6570";
    int stringWidth = this.smallFont.stringWidth(str2);
    int x2 = 176 - stringWidth >> 1;
    graphics.setColor(0);
    graphics.fillRect(x2 - 4, 175, stringWidth + 8, this.smallFont.getHeight() + 4);
    graphics.setColor(255, 255, 255);
    if ((this.blinkCounter >= 8) || (this.blinkCounter % 2 == 0))
      graphics.drawString(str2, x2, 177, 0);
    if (this.blinkCounter < 8)
      this.blinkCounter++;
  }

  private void drawMessage(Graphics graphics, String[] lines)
  {
    if (lines == null)
      return;
    graphics.setFont(this.smallFont);
    // Centres the panel vertically in the message area, then moves it up 10 px. With a line height
    // of 12, 3 lines and a 220 area: (220 - 39 - 10) >> 1 = 85, then 75, and text starts at 95.
    int y = this.messageAreaHeight - (this.smallFont.getHeight() + 1) * lines.length - 10 >> 1;
    y -= 10;
    drawPanel(graphics, this.screenWidth / 2, y, lines.length);
    graphics.setColor(0);
    y += 20;
    for (int i = 0; i < lines.length; i++)
    {
      graphics.drawString(lines[i], this.screenWidth / 2, y, this.anchorCenter);
      y += this.smallFont.getHeight() + 1;
    }
  }

  private void drawRanking(Graphics graphics)
  {
    drawPanel(graphics, this.screenWidth / 2, 5, 9);
    graphics.setColor(0);
    graphics.setFont(this.smallFont);
    // At most 9 lines are shown from rankScroll onward. The first ranking line gets the current
    // points appended. rankLines must be set before drawing.
    for (int i = 0; (i < 9) && (i + this.rankScroll < this.rankLines.length); i++)
    {
      graphics.drawString(i + this.rankScroll == 0 ? this.rankLines[i + this.rankScroll] + this.points
          : this.rankLines[i + this.rankScroll], getWidth() >> 1, 16 + (this.smallFont.getHeight() + 1) * i, this.anchorCenter);
    }
    // The lower arrow shows while lines remain below the window, and the upper one once the view
    // has scrolled.
    if (this.rankScroll + 9 < this.rankLines.length)
      drawArrow(graphics, this.screenWidth / 2 + 1, 14, 9, 1);
    if (this.rankScroll > 0)
      drawArrow(graphics, this.screenWidth / 2 - 11, 18, 9, 0);
  }

  private void handleUploadKey(int key)
  {
    if (key == -7)
    {
      // State 17 does not become the state. It pops back to the previous one.
      setState(17);
      return;
    }
    if ((key == -6) || (mapKey(key) == 8))
      uploadScore();
  }

  private void handleUploadResultKey(int key)
  {
    // The key is ignored while a send is still pending (-1) or has ended with a nonzero status.
    if (((key == -7) || (mapKey(key) == 8)) && (this.sendStatus == 0))
      setState(5);
  }

  public BowlingCanvas(Bowling midlet)
  {
    Font.getFont(0, 0, 8);
    String[] softKeyLabels = { "", " * ", "" };
    this.touchKeys = new int[] { -6, 42, -7 };
    this.touchZones = null;
    this.messageLines = null;
    this.tryTimes = 0;
    this.blinkCounter = 0;
    this.round = 1;
    this.strikeCount = 0;
    this.stage = 1;
    this.characterUnlocked = new int[] { 1, 0, 0, 0, 0 };
    this.characterCursor = 0;
    this.screenWidth = 176;
    this.screenHeight = 220;
    // Gives 205 on the 220 px screen.
    this.bottomY = this.screenHeight - 15;
    this.largeFont = Font.getFont(0, 0, 16);
    this.mediumFont = Font.getFont(0, 0, 0);
    this.smallFont = Font.getFont(0, 0, 8);
    this.anchorLeft = 20;
    this.anchorRight = 24;
    this.anchorCenter = 17;
    this.anchorTitle = 17;
    this.random = new Random();
    this.tickDelay = 5;
    // The back buffer is fixed at 176 by 220, matching screenWidth and screenHeight set above.
    this.offscreen = Image.createImage(176, 220);
    this.offscreenGraphics = this.offscreen.getGraphics();
    this.background = null;
    this.largeFont.getHeight();
    this.sourceWidth = 240;
    this.sourceHeight = 320;
    this.images = new Image[57];
    this.loadingIndex = -1;
    this.settings = new int[5];
    this.settingBytes = new byte[5];
    this.aiming = true;
    this.powerStep = 5;
    // Pin arrays have 11 slots. The static pin tables hold 0 at index 0, and pins use indices 1 to
    // 10.
    this.pinX = new int[11];
    this.pinY = new int[11];
    this.pinSpeedX = new int[11];
    this.pinSpeedY = new int[11];
    this.pinFallen = new int[11];
    this.pinAngle = new int[11];
    this.pinFrame = new int[11];
    this.pinTicks = new int[11];
    this.pinHalfWidth = new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
    this.pinHalfHeight = new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
    this.pinStartX = new int[11];
    this.pinStartY = new int[11];
    this.pinTargetX = new int[11];
    this.pinTargetY = new int[11];
    this.pinDrawX = new int[11];
    this.pinDrawY = new int[11];
    this.pinScale = new int[11];
    this.pinShade = new int[11];
    this.pinOrder = new int[11];
    this.oppPinX = new int[11];
    this.oppPinY = new int[11];
    this.oppPinSpeedX = new int[11];
    this.oppPinSpeedY = new int[11];
    this.oppPinFallen = new int[11];
    this.oppPinAngle = new int[11];
    this.oppPinFrame = new int[11];
    this.oppPinTicks = new int[11];
    this.oppPinOrder = new int[11];
    this.rollScores = new int[23][2];
    this.frameScores = new int[23];
    this.frameTotals = new int[23];
    this.frameMarks = new int[23];
    this.midlet = midlet;
    setFullScreenMode(true);
    this.storage = new RecordStorage();
    // Stored points and tries are loaded before initFee, which in SMS mode hands points over to
    // the service.
    this.points = loadPoints();
    this.tryTimes = loadTryTimes();
    initFee();
  }

  public final void start()
  {
    // The game thread is created only once. Later calls do nothing while the field is set.
    if (this.thread == null)
    {
      this.thread = new Thread(this);
      this.thread.start();
    }
  }

  public final void pause()
  {
    // Only state 13 is moved to state 16. Other states are left unchanged.
    if (this.state == 13)
      setState(16);
  }

  private void quit()
  {
    exit();
  }

  private void setState(int newState)
  {
    if (newState == 13)
    {
      // Entering state 13 uses up one try. The count never goes below 0 and is saved immediately.
      this.tryTimes--;
      if (this.tryTimes < 0)
        this.tryTimes = 0;
      saveTryTimes(this.tryTimes);
    }
    else if (newState == 107)
    {
      this.blinkCounter = 0;
      // The reward is 50 * stage * (1 + strikeCount). With stage 2 and 3 strikes, that is 100 +
      // 300 = 400, which is also the amount added below.
      this.messageLines = new String[] { "\u8fc7\u5173\u5956\u52b1:" + 50 * this.stage,
          "\u5168\u4e2d\u5956\u52b1:" + this.strikeCount * 50 * this.stage,
          "\u603b\u8c46\u5b50\u79ef\u5206:" + 50 * this.stage * (1 + this.strikeCount) };
      addPoints(50 * this.stage * (1 + this.strikeCount));
    }
    else if (newState == 15)
    {
      saveTryTimes(this.tryTimes);
    }
    // State 17 returns to the previous state
    if (newState == 17)
    {
      // History is only two levels deep. A pop moves olderState into previousState, and a second
      // pop lands on that same state again.
      this.state = this.previousState;
      this.previousState = this.olderState;
    }
    else
    {
      // Every other transition pushes the current state onto the two-level history.
      this.olderState = this.previousState;
      this.previousState = this.state;
      this.state = newState;
    }
    // Entry actions run on the resulting state, including after a pop. Returning to state 4 resets
    // the menu cursor to 0.
    if (this.state == 0)
      enterLogo();
    else if (this.state == 1)
      this.splashTicks = 0;
    else if (this.state != 2)
    {
      if (this.state == 4)
      {
        enterMenu();
        setMenuCursor(0);
      }
      else if (this.state == 6)
        this.helpScroll = 0;
      else if (this.state != 8)
      {
        if (this.state == 10)
          enterGame();
        else if ((newState != 12) && (this.state == 16))
          this.pauseCursor = 0;
      }
    }
    repaint();
  }

  private void selectMenu(int item)
  {
    switch (item)
    {
    case 0:
      setState(10);
      return;
    case 1:
      // In SMS mode the upload item opens the service screen instead of the local upload state.
      if (this.smsMode)
      {
        openServiceUpload();
        return;
      }
      this.rankScroll = 0;
      setState(100);
      return;
    case 2:
      setState(7);
      return;
    case 3:
      // Scrolling text starts 20 px above the bottom, at y 200.
      this.textY = this.screenHeight - 20;
      setState(6);
      return;
    case 4:
      setState(8);
      return;
    case 5:
      setState(9);
      this.textY = this.screenHeight - 20;
      return;
    case 6:
      // Only from state 5 does this item check points. At 5000 or more it opens the service exit
      // screen, otherwise state 101. From any other state it returns to state 4.
      if (this.state == 5)
      {
        if (PointsService.getPoints() >= 5000)
        {
          openServiceExit();
          return;
        }
        setState(101);
        return;
      }
      setState(4);
      break;
    default:
      break;
    }
  }
}
