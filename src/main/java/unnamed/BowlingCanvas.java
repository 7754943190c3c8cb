/*
 * Runs a J2ME bowling game on one Canvas. A thread in run requests paints on a timer, and paint
 * draws the current screen into a 176 by 220 back buffer, then copies it onto the 240 by 320
 * display under a frame overlay. keyPressed hands each key to the handler for the screen number
 * held in state. setState changes screens and keeps a two-step history that the value 17 unwinds.
 * During play, paintState drives a second state machine in gameState, one step per paint: aiming,
 * meters, ball path, pin collisions, tallies and the score sheet. Points, tries and high scores
 * are stored through RecordStorage and RecordStore, and uploads and purchases run on background
 * threads that report back through sendStatus, which paint polls.
 */
package unnamed;

import com.cv.sms.SmsFeeApi;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Runnable gives the game-loop thread its body, and PlayerListener lets the MIDI player report the
 * end of a tune so the player can be released.
 */
public final class BowlingCanvas extends Canvas
  implements Runnable, PlayerListener
{
  /**
   * Named record stores holding one record each: "GameBean" keeps the point balance and "TryTimes"
   * the remaining tries, both in record 1. Every use opens the store, touches that record and
   * closes it again.
   */
  public RecordStorage storage;
  /**
   * Created on the first post outside smsMode. paint sets it back to null once an upload or
   * purchase result has been handled, so the next send gets a fresh sender.
   */
  public ScoreSender sender;
  /**
   * Height within which drawMessage centres its panel; it equals the 220 px game area.
   */
  public int messageAreaHeight = 220;
  /**
   * Point balance shown on the upload screen and encoded into uploads. It is loaded in the
   * constructor, raised by addPoints after each game and set to 0 after a successful upload.
   */
  private int points = 0;
  /**
   * Result channel between the send threads and paint. post sets -1 while a send is in flight, the
   * thread writes 1 for success or another positive code for failure, and paint sets it back to 0
   * after acting on it. Keys on screen 102 wait for that 0.
   */
  private int sendStatus = 0;
  /**
   * Index of the first uploadLines entry drawn; selectMenu sets it to 0 before the upload screen
   * opens.
   */
  private int uploadScroll = 0;
  /**
   * Chooses the SMS path. When true, points go through PointsService, the upload menu item opens
   * the service screen, and post sends through the midlet instead of ScoreSender.
   */
  public boolean smsMode = true;
  /**
   * Order code that requestPurchase stores for sendSms to pass on; it must be set before post
   * starts the thread.
   */
  public String smsCode;
  /**
   * Price text spliced into both purchase prompts; initFee falls back to "1" when no text comes
   * back.
   */
  public String feeAmount;
  /**
   * Text of the upload screen; drawUploadPanel appends the point balance to entry 0.
   */
  private String[] uploadLines;
  /**
   * Text of screen 101, the screen shown before the exit choice.
   */
  private static final String[] siteLines = { "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\u8bf7",
      "\u8bbf\u95ee\u661f\u8fb0\u4e50\u56ed:", "wap.starland.example", "WEB\u8bf7\u8bbf\u95ee:", "www.starland.example" };
  // One letter per decimal digit, used to encode the score for upload
  private static final String[] digitLetters = { "g", "a", "m", "e", "p", "o", "i", "n", "t", "s" };
  /**
   * Key codes a tap delivers, one per row of touchZones: the two soft-key codes on either side of
   * 42, the star key.
   */
  public int[] touchKeys;
  /**
   * Index of the zone the last tap landed in, or -1 when it missed every zone.
   */
  public int touchedZone;
  /**
   * Tap areas as {left, top, width, height}. null turns tapping off, which is how the constructor
   * leaves it.
   */
  public int[][] touchZones;
  /**
   * Text of the message panel on screens 102, 105, 106 and 107; handlers replace the whole array
   * rather than editing it.
   */
  private String[] messageLines;
  /**
   * Set to 107 when the reward screen leads to the ranking, so the ranking's back key goes on to
   * the after-game screen instead of popping the history.
   */
  public int rankingFrom;
  /**
   * Purchase prompt for a hidden character as shown on screen 104, with its % and * marks already
   * replaced.
   */
  private String[] purchaseLines;
  // purchaseLines as initFee made it, before replaceChar filled a copy
  private String[] purchaseTemplate;
  /**
   * Games still allowed. setState takes one when play begins, a purchase on screen 106 adds two,
   * and each change is written to the "TryTimes" record.
   */
  public int tryTimes;
  /**
   * Counts blink phases of the hint text on the selection screens; on screen 107 it counts key
   * presses instead. Reset whenever a new blink should start.
   */
  public int blinkCounter;
  /**
   * Which purchase screen 106 waits on: 1 unlocks characterSelection and returns to character
   * selection, 2 adds tries and returns to mode selection.
   */
  public int mode;
  /**
   * First balls in the current game that left all ten pins flagged; enterGame clears it and the
   * reward on screen 107 grows with it.
   */
  public int strikeCount;
  /**
   * Reward multiplier, set to the chosen character's index plus one.
   */
  public int pointsMultiple;
  /**
   * One flag per character index; 1 lets the character be picked. Index 0 starts unlocked and a
   * successful purchase on screen 106 sets the others.
   */
  public int[] characterUnlocked;
  /**
   * Counts title-screen paints; every third one toggles blinkVisible.
   */
  public int frameCounter;
  public boolean blinkVisible;
  /**
   * Current MIDI player, or null when none is loaded; stopMusic stops and closes it.
   */
  private Player midiPlayer;
  /**
   * Main-menu entries in the order selectMenu numbers them, 0 to 6.
   */
  public static final String[] mainMenu = { "\u5f00\u59cb", "\u79ef\u5206\u4e0a\u4f20", "\u6392\u884c", "\u5e2e\u52a9",
      "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa" };
  /**
   * Pause-menu entries; handlePauseKey adds 2 to the cursor so these reuse selectMenu items 2 to
   * 6.
   */
  public static final String[] pauseMenuItems = { "\u6392\u884c", "\u5e2e\u52a9", "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa" };

  /**
   * The index here becomes playMode: 0 one player, 1 two players sharing the keys, 2 against the
   * computer.
   */
  public static final String[] modeItems = { "\u5355\u4eba", "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b" };

  public static final String[] helpLines = { "-\u6e38\u620f\u4ecb\u7ecd-", "\u672c\u6e38\u620f\u63d0\u4f9b",
      "\u4e863\u79cd\u6e38\u620f", "\u6a21\u5f0f,\u73a9\u5bb6", "\u4e0d\u4ec5\u53ef\u4ee5\u6311",
      "\u9009\u4e00\u540d\u7f8e\u5c11", "\u5973\u8fdb\u884c\u5355\u4eba", "\u6e38\u620f\u8fd8\u53ef\u4ee5",
      "\u4e0e\u7535\u8111\u5bf9\u624b", "\u751a\u81f3\u548c\u81ea\u5df1", "\u7684\u670b\u53cb\u5206\u4eab",
      "\u5bf9\u6218\u3002\u5c31\u8ba9", "\u7f8e\u5c11\u5973\u4eec\u4e0e", "\u4f60\u4e00\u8d77\u5206\u4eab",
      "\u5728\u9633\u5149\u6d77\u6ee9", "\u68d5\u6988\u6811\u4e0b\u7684", "\u7f8e\u597d\u65f6\u5149\u5427!",
      "-\u57fa\u672c\u64cd\u4f5c-", "\u5de6\u53f3\u79fb\u52a8\u89d2", "\u8272:\u5de6\u53f3\u65b9\u5411",
      "\u952e/4,6\u786e\u5b9a", "\u89d2\u5ea6\u4e0e\u529b\u5ea6", "\u786e\u5b9a\u952e\u6216\u6570",
      "\u5b57\u952e5\u53ca\u83dc", "\u5355\u5de6\u8f6f\u952e" };
  public static final String[] contactInfoLines = { "\u5ba2\u670d\u7535\u8bdd:", "", "010-55501234", "",
      "\u975e\u5e38\u611f\u8c22\u60a8", "", "\u7684\u4f7f\u7528" };
  /**
   * Size of the game area and of backBuffer. All in-game drawing uses this 176 by 220 space.
   */
  public int screenWidth;
  public int screenHeight;
  public final int bottomMargin;
  public Font largeFont;
  public Font mediumFont;
  public Font smallFont;
  /**
   * Anchors passed to drawString and drawImage, kept in fields so every screen uses the same
   * three.
   */
  public int anchorTopLeft;
  public int anchorRight;
  public int anchorCenter;
  private Bowling midlet;
  /**
   * Game-loop thread. run keeps looping while this is non-null, so stop ends the loop by clearing
   * it.
   */
  private Thread thread;
  private Random random;
  /**
   * Next image number for loadImage during state 3; drawLoading turns it into the width of the
   * progress bar.
   */
  private int loadIndex;
  /**
   * Current screen number, read by keyPressed, paint and run. 13 is play, where gameState drives
   * the lane. setState never stores 17: that value means go back one step.
   */
  public int state;
  /**
   * The screen before state and the one before that, a two-step history that setState shifts on
   * every change and unwinds when given 17.
   */
  public int previousState;
  public int olderState;
  public int keyState;
  /**
   * Advanced by screenWidth on each paint of state 0. run leaves state 0 once it reaches
   * screenWidth / 2 + 60, which is 148, so 176 passes it after a single paint.
   */
  private int introOffset;
  public int stateTicks;
  private int tickDelay;
  /**
   * Every screen except loading draws here; paint then copies it to (32, 50) on the display. Play
   * redraws only the areas that change, so the buffer keeps earlier frames between paints.
   */
  private Image backBuffer;
  private Graphics backGraphics;
  /**
   * Full-screen picture drawn over the copied back buffer, loaded from /image/53.png.
   */
  public Image frameOverlay;
  /**
   * Size of the whole display, used by the soft-key labels and the overlay. The 176 by 220 game
   * area sits at (32, 50) inside it and ends at x 208 and y 270.
   */
  private int designWidth;
  private int designHeight;
  /**
   * Pictures loaded by loadImage as /image/<index>.png. The drawing code fixes the roles: 2 behind
   * the menus, 35 and 41 to 43 the four lanes, 19, 21, 31 and 33 the bowler sheets.
   */
  private Image[] images;
  /**
   * Picture loaded while state 0 paints and shown above the progress bar in state 3.
   */
  private Image logoImage;
  /**
   * Number of the MIDI file held by midiPlayer, or -1. playMusic only builds a new player when a
   * different number is asked for.
   */
  public int currentMusic;
  /**
   * The "Bowling" record store while open; records 1 to 5 hold high-score entries and record 6
   * holds soundSetting.
   */
  public RecordStore recordStore;
  /**
   * Five best scores, highest first, kept in order by saveScore.
   */
  public int[] highScores;
  /**
   * Character index stored with each high score to pick its icon; -1 marks an empty slot.
   */
  public byte[] highScoreNames;
  public int settingCursor;
  private int aboutScroll;
  private int helpScroll;
  /**
   * Top y of the scrolling text on the help and contact screens; selectMenu starts it 20 px above
   * the bottom.
   */
  public int textY;
  public boolean animating;
  public int textTicks;
  private int pauseCursor;
  private int menuCursor;
  private int modeIndex;
  /**
   * Character shown on the selection screen. During a two-player game the turn changes in
   * handleKeyInput also write it.
   */
  private int characterSelection;
  /**
   * Characters of the two sheets, 0 to 3. They pick the bowler sprite, the ball row in images[23],
   * the high-score icon and the banner art. p2Character is set only in handlePlayerKey, always to
   * the next index after p1Character, with 3 wrapping to 0.
   */
  private int p1Character;
  private int p2Character;
  private boolean aiming;
  /**
   * 0 one player, 1 two players, 2 against the computer; copied from modeIndex when a mode is
   * confirmed.
   */
  private int playMode;
  /**
   * Whose turn it is: 0 plays the p1 sheet and 1 the p2 sheet. enterGame starts every game with 0.
   */
  private int currentPlayer;
  private int powerStep;
  /**
   * In playMode 2, the player index the keys control; the other index is played by the computer.
   * In both two-player modes it also decides which sheet sits in the top row.
   */
  private int humanPlayer;
  /**
   * Cycles 0, 1, 2 on each pass through gameState 8.
   */
  private int animFrame;
  /**
   * Lane 0 to 3. It picks the lane picture (35, 41, 42, 43), the close-up picture (28, 38, 39, 40)
   * and the digit strip (37 on lanes 0 and 3, 25 otherwise).
   */
  private int backgroundIndex;
  private int gameState; // the play screen's state machine
  private int confirmStep; // what the next fire key does in play
  /**
   * Ball within the frame: 0 before the first roll reaches the pins, 1 while the first ball's pins
   * are drawn and counted and during the second aim, 2 for the second ball and briefly after a
   * frame ends. drawRack and drawDeck read it to choose which pins to show.
   */
  private int ballInFrame;
  /**
   * Vertical offset of the images[6] title over the rack; the title states move it by 2 per paint.
   */
  private int titleOffset;
  /**
   * Pin positions in the close-up view that drawDeck paints, indexed by pin 1 to 10.
   */
  public static int[] deckPinX;
  public static int[] deckPinY;
  /**
   * These are indexed by pin number 1..10. rackMarkX gives the x coordinate and rackMarkY the y
   * coordinate used to place images[4].
   */
  public static int[] rackMarkX;
  public static int[] rackMarkY;
  /**
   * Positions of the small pins that paintPins draws, indexed by pin 1 to 10.
   */
  public static int[] rackPinX;
  public static int[] rackPinY;
  /**
   * Standing x the computer walks toward before it aims. It is 8k + 4, from 28 to 156, while
   * ballStartX moves in steps of 8 from 88, so the two are never equal and the walk stops at the
   * first step that reaches or passes it.
   */
  private int cpuTargetX;
  /**
   * The computer's target value for sweepPosition.
   */
  private int cpuAimTarget;
  /**
   * Release delay in frames, 3 to 24, counted by cpuTicks in drawPowerBar.
   */
  private int delay;
  /**
   * Stage of a throw: 0 while the bowler can still move, 1 while the aim sweep runs, 2 while the
   * power bar runs.
   */
  private int throwPhase;
  /**
   * handleKeyInput accepts the second FIRE only after the sweep has drawn (1) and the third only
   * after the bar has drawn (2), so a press cannot skip a meter that has not appeared yet.
   */
  private int lastMeter;
  /**
   * Counts the growing calls of the power bar; at 15 the bar starts shrinking, and it returns to 0
   * once the bar is empty.
   */
  private int powerTicks;
  /**
   * Current height of the power bar in 4 px units, 0 to 15; drawPowerBar turns it into
   * trajectoryStep.
   */
  private int powerLevel;
  // 轨迹步数
  private int trajectoryStep;
  /**
   * Curve chosen by the aim sweep, 3 to -3. A positive value starts the path at the left of the
   * far end and a negative one at the right, and curveBallTarget shifts the ball by it at each pin
   * row.
   */
  private int tilt;
  /**
   * 0 moves sweepPosition up and 1 moves it down.
   */
  private int sweepDirection;
  /**
   * Sweep position, kept in 0..9 while drawAimSweep advances it.
   */
  private int sweepPosition;
  /**
   * Throw stage as the key handler sees it: 1 during the sweep, 2 during the power bar, 0
   * otherwise.
   */
  private int ballPhase;
  // 球的落点横坐标
  private int ballTarget;
  // 落点越界方向（0=未越界，1=左侧，2=右侧）
  private int gutterSide;
  /**
   * Indexed by pin number 1..10, where 0 marks a pin that drawRack overlays with images[4]. The
   * tallies count indexes 1 to 10, and any positive entry counts. Index 0 is written by
   * applyKnockOns but never counted.
   */
  private int[] knockedPins;
  /**
   * Pins flagged by the first ball, each stored as its own index at deck stage 5. The second
   * ball's close-up hides them and moveHitPins leaves them still.
   */
  private int[] firstBallDown;
  /**
   * Knock-on marks made by markKnockOns. applyKnockOns copies the nonzero ones into knockedPins at
   * each later stage, so a pin struck in one row can bring down pins behind it.
   */
  private int[] firstBallKnockOns;
  private int[] secondBallKnockOns;
  /**
   * Stage of the close-up pin animation, 0 to 5. States 5, 6 and 55 raise it after each paintDeck
   * and tally when it reaches 6.
   */
  private int deckStep;
  /**
   * Per-pin drift in the close-up. pinOffsetX and pinOffsetY move the sprite, pinDepth is a
   * running sum read by markKnockOns, pinFrame is the sprite frame 0 to 8 with 4 the upright 14 by
   * 48 one, and pinLastFrame the frame before the latest hit.
   */
  private int[] pinOffsetX;
  private int[] pinCountedFlags;
  private int[] pinOffsetY;
  private int[] pinDepth;
  private int[] pinFrame;
  private int[] pinLastFrame;
  /**
   * Set to 1 after a tally so the next title state repaints the whole lane once, clearing the
   * close-up.
   */
  private int needsRedraw;
  /**
   * Index 0 to 9 of the frame the first player is on; handleKeyInput raises it only while it is
   * below 9.
   */
  private int p1Frame;
  // p1… is the first player's score sheet (currentPlayer 0, shown as 1P), p2… the second's
  // (currentPlayer 1: 2P or the computer). FirstBall, SecondBall and ThirdBall hold the pins of each
  // ball of a frame.
  private int[] p1FirstBall;
  private int[] p1SecondBall;
  private int[] p1ThirdBall;
  private int[] p1FramePins;
  private int[] p1RunningTotal;
  private int[] p1Total;
  /**
   * Strike and spare flags per frame, 1 when set. In frame 9, state 55 rewrites them ball by ball.
   */
  private int[] p1Strike;
  private int[] p1Spare;
  private int[] frameMarksA;
  private int p2Frame;
  private int[] p2FirstBall;
  private int[] p2SecondBall;
  private int[] p2ThirdBall;
  private int[] p2FramePins;
  private int[] p2RunningTotal;
  private int[] p2Total;
  private int[] p2Strike;
  private int[] p2Spare;
  private int[] frameExtrasB;
  /**
   * Bowler and release x, 16 to 160 in steps of 8, set to 88 each time the title finishes before
   * aiming.
   */
  private int ballStartX;
  /**
   * 1 when stage 0 found the ball in one of the two pocket bands; knockPin then uses 0 as the
   * depth threshold instead of a negative one.
   */
  private int pocketHit;
  private int tenthFrameBall;
  /**
   * Counts the two passes of a banner; the banner routines wrap it to 0 after the second.
   */
  private int bannerPass;
  /**
   * Set to 1 on leaving lane selection and on a retry; a FIRE in aiming starts a throw only when
   * it is 1.
   */
  private int throwEnabled;
  /**
   * Release animation frame 1 to 4 used by gameState 40; set to 1 whenever the standing bowler is
   * drawn.
   */
  private int throwFrame;
  /**
   * Ball x recorded by paintDeck at each pin row (rows of 1, 2, 3 and 4 pins) and read back by
   * knockPin for the pins of that row.
   */
  private int rowOneX;
  private int rowTwoX;
  private int rowThreeX;
  private int rowFourX;
  /**
   * Threshold set by knockPin for the depth tests in markKnockOns.
   */
  private int knockOnDepth;
  // 是否有球瓶被移动（0=否，1=是）
  private int pinsMoved;
  private int bannerSoundPlayed;
  /**
   * 0 lets music play and any other value keeps it silent; stored as record 6.
   */
  public byte soundSetting;
  /**
   * Number of hit sounds played during one roll's close-up; state 41 resets it.
   */
  private int hitSoundCount;
  /**
   * Ball path, row k holding {x, y} for step k. Row 0 is the far end and row trajectoryStep the
   * release point at y 165; rows past trajectoryStep keep values from earlier throws.
   */
  private int[][] ballTrajectory;
  // 轨迹各步允许的最大横坐标
  private int[] maxX;
  // 轨迹各步允许的最小横坐标
  private int[] minX;
  // 抛物线各步的纵坐标
  private int[] arcY;
  /**
   * These tables are static and shared by all instances. setCellRows rewrites their y values in
   * place.
   */
  // Cell positions of the first ball, the second ball and the tenth frame's third ball.
  private static final int[][] firstBallCells;
  private static final int[][] secondBallCells;
  private static final int[][] thirdBallCell;
  /**
   * Anchor of each frame's total, frames 0 to 9; drawNumber places its digits around it.
   */
  private static final int[][] digitCoords;
  /**
   * Shared counter: in drawAimSweep it counts calls between aim picks, in drawPowerBar calls until
   * the release.
   */
  private int cpuTicks;

  /**
   * Tables indexed by pin or frame. Index 0 of the pin tables is a placeholder because pins are
   * numbered 1 to 10. The cell tables hold frames 0 to 4 on the upper line of the sheet (y 75) and
   * 5 to 9 on the lower line (y 100), 25 px apart, with the fifth frame of each line wider.
   */
  static
  {
    deckPinX = new int[] { 0, 80, 65, 95, 50, 80, 110, 35, 65, 95, 125 };
    deckPinY = new int[] { 0, 23, 18, 18, 13, 13, 13, 8, 8, 8, 8 };
    rackMarkX = new int[] { 0, 86, 82, 90, 78, 86, 94, 74, 82, 90, 98 };
    rackMarkY = new int[] { 0, 25, 24, 24, 23, 23, 23, 22, 22, 22, 22 };
    rackPinX = new int[] { 0, 146, 142, 150, 138, 146, 154, 134, 142, 150, 158 };
    rackPinY = new int[] { 0, 32, 26, 26, 20, 20, 20, 14, 14, 14, 14 };
    firstBallCells = new int[][] { { 22, 75 }, { 47, 75 }, { 72, 75 }, { 97, 75 }, { 134, 75 }, { 22, 100 }, { 47, 100 },
        { 72, 100 }, { 97, 100 }, { 122, 100 } };
    secondBallCells = new int[][] { { 34, 75 }, { 59, 75 }, { 84, 75 }, { 109, 75 }, { 146, 75 }, { 34, 100 }, { 59, 100 },
        { 84, 100 }, { 109, 100 }, { 134, 100 } };
    thirdBallCell = new int[][] { { 147, 100 } };
    digitCoords = new int[][] { { 28, 87 }, { 53, 87 }, { 78, 87 }, { 103, 87 }, { 134, 87 }, { 28, 112 }, { 53, 112 },
        { 78, 112 }, { 103, 112 }, { 134, 112 } };
  }

  /**
   * Sets up the paid features. In smsMode it creates the points service and its screen, then fills
   * the price and builds the character purchase template that handlePlayerKey later copies before
   * filling in. It runs once, last in the constructor.
   */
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
    // The % mark becomes the character's index digit and the * mark its multiplier digit in
    // handlePlayerKey; the price is fixed here, when the template is built.
    this.purchaseLines = new String[] { "\u6309\u786e\u8ba4\u952e\u8d2d\u4e70", "\u7b2c%\u9690\u85cf\u4eba,\u9690",
        "\u85cf\u4eba\u7269\u53ef\u83b7\u5f97", "*\u500d\u79ef\u5206\u672c\u6b21\u6536",
        "\u8d39" + this.feeAmount + "\u5143,\u4e0d\u4f1a\u4ea7",
        "\u751f\u5176\u4ed6\u8d39\u7528\u3002" };
  }

  /**
   * Adds through the service: read its balance, save the balance plus amount, then take the
   * balance the service reports as the points shown.
   */
  private void addServicePoints(int amount)
  {
    this.points = PointsService.load();
    PointsService.save(amount + this.points);
    this.points = PointsService.getPoints();
  }

  /**
   * Refreshes points from the service before its upload screen opens, so the balance on that
   * screen is current.
   */
  private void openServiceUpload()
  {
    this.points = PointsService.load();
    ServiceScreen.showUpload();
  }

  /**
   * Opens the service's full view; selectMenu calls this instead of screen 101 when the balance
   * has reached 5000.
   */
  private static void openServiceExit()
  {
    ServiceScreen.showFull();
  }

  /**
   * Turns a tap into a key press. The first zone in touchZones that contains the point wins, and
   * its code from touchKeys goes through keyPressed, so taps follow the same screen rules as keys.
   * A tap outside every zone does nothing.
   */
  public final void pointerPressed(int x, int y)
  {
    if (this.touchZones == null)
      return;
    this.touchedZone = -1;
    for (int i = 0; (i < this.touchZones.length) && (this.touchedZone == -1); i++)
      if (inRect(x, y, this.touchZones[i][0], this.touchZones[i][1], this.touchZones[i][2], this.touchZones[i][3]))
        this.touchedZone = i;
    if (this.touchedZone >= 0)
      keyPressed(this.touchKeys[this.touchedZone]);
  }

  /**
   * Strict comparisons leave out the edges: with left 0 and width 10, only x 1 to 9 count as
   * inside.
   */
  private static boolean inRect(int px, int py, int left, int top, int width, int height)
  {
    if ((px > left) && (px < left + width) && (py > top) && (py < top + height))
      return true;
    return false;
  }

  /**
   * Stores 0 as the point balance after a successful upload. A failure is ignored and the old
   * stored value stays.
   */
  private void resetPoints()
  {
    try
    {
      this.storage.open("GameBean");
      this.storage.write(1, String.valueOf(0));
      this.storage.close();
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Adds a game reward to the balance. Outside smsMode it re-reads the stored balance, adds, caps
   * at 5000 and writes back, so 4800 stored plus 400 gives 5000. Errors are swallowed and leave
   * the store unchanged.
   */
  private void addPoints(int amount)
  {
    if (this.smsMode)
    {
      addServicePoints(amount);
      return;
    }
    try
    {
      this.points = amount + loadPoints();
      if (this.points > 5000)
        this.points = 5000;
      this.storage.open("GameBean");
      this.storage.write(1, String.valueOf(this.points));
      this.storage.close();
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Reads a property from the application descriptor. A missing or empty value, or a failing
   * lookup, returns fallback, so requests always get a command field.
   */
  private String appProperty(String key, String fallback)
  {
    String str = "";
    try
    {
      str = this.midlet.getAppProperty(key);
    }
    catch (Exception ex)
    {
    }
    if ((str != null) && (str.length() > 0))
      return str;
    return fallback;
  }

  // Encodes each decimal digit of the value as a letter
  private static String encodeDigits(int value)
  {
    // Example: 305 becomes digitLetters[3], digitLetters[0] and digitLetters[5] in turn, "e", "g"
    // and "o", giving "ego".
    String str1 = String.valueOf(value);
    String str2 = "";
    for (int j = 0; j < str1.length(); j++)
    {
      str2 = str2 + digitLetters[Integer.parseInt(str1.substring(j, j + 1))];
    }
    return str2;
  }

  /**
   * Starts a score upload: shows the in-progress text, posts the request and moves to screen 102,
   * where paint shows the outcome once sendStatus leaves -1. The request is comma-separated: 544,
   * the command property or its default, 1, 0003, an empty field and the encoded points.
   */
  private void uploadScore()
  {
    this.messageLines = new String[] { "\u79ef\u5206\u4e0a\u4f20\u4e2d!" };
    post("544," + appProperty("command", "00010001NE000501000000") + ",1,0003,," + encodeDigits(this.points));
    setState(102);
  }

  /**
   * Starts a purchase with the given order code. The request has the uploadScore layout with the
   * code in place of 0003 and an empty last field. messageLines is cleared so the sending text the
   * caller sets next is the only one shown.
   */
  private void requestPurchase(String code)
  {
    this.messageLines = null;
    this.smsCode = code;
    post("544," + appProperty("command", "00010001NE000501000000") + ",1," + code + ",,");
  }

  /**
   * Body of the SMS send thread; the cast needs the midlet to be a SmsFeeApi. A normal return
   * reports 1, and any exception reports 13, which paint treats as a failure because it is
   * positive but not 1.
   */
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

  /**
   * Sends a request on a background thread and returns at once; the outcome arrives later through
   * sendStatus. In smsMode the request text is not used, because the thread sends smsCode instead.
   */
  private void post(String request)
  {
    this.sendStatus = -1;
    if (this.smsMode)
    {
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
    if (this.sender == null)
      this.sender = new ScoreSender();
    // The request is stored on the sender before the thread starts, so the thread's send sees it.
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
    // Gives the send thread a short head start; nothing here waits for its result.
    try
    {
      Thread.sleep(100L);
    }
    catch (Exception ex)
    {
    }
    System.out.println("send: " + request);
  }

  /**
   * Ends the MIDlet: destroyApp(false) and then notifyDestroyed, the usual MIDP order.
   */
  private void exit()
  {
    this.midlet.destroyApp(false);
    this.midlet.notifyDestroyed();
  }

  /**
   * Asks the platform to open the site, then exits whether or not that worked. The two steps catch
   * their errors separately so a failed request still leads to the exit.
   */
  private void openSiteAndExit()
  {
    try
    {
      this.midlet.platformRequest("http://wap.starland.example");
    }
    catch (Exception ex)
    {
    }
    try
    {
      this.midlet.destroyApp(false);
      this.midlet.notifyDestroyed();
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Reads the stored point balance, creating record 1 with 0 on first use. Any failure, including
   * text that is not a number, returns 0.
   */
  private int loadPoints()
  {
    try
    {
      this.storage.open("GameBean");
      if (!this.storage.exists(1))
        this.storage.write(1, "0");
      String str = this.storage.read(1);
      this.storage.close();
      return Integer.parseInt(str);
    }
    catch (Exception ex)
    {
      return 0;
    }
  }

  // Draws a small white triangle; direction 0 points up, otherwise down
  private static void drawArrow(Graphics graphics, int x, int y, int width, int direction)
  {
    graphics.setColor(255, 255, 255);
    // Column i is i px tall and drawn i px in from each side, so the columns meet in the middle:
    // width 9 gives columns 1 to 4 from each side. Direction 0 grows them upward from y, any other
    // direction downward.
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

  /**
   * Reads the remaining tries, writing 1 on first use so a new install gets one game. Any failure
   * returns 0, which keeps the mode screen from starting a game.
   */
  private int loadTryTimes()
  {
    try
    {
      this.storage.open("TryTimes");
      if (!this.storage.exists(1))
        this.storage.write(1, "1");
      String str = this.storage.read(1);
      this.storage.close();
      return Integer.parseInt(str);
    }
    catch (Exception ex)
    {
      return 0;
    }
  }

  /**
   * Stores the tries in record 1 of "TryTimes", ignoring errors. The log line opens the store
   * again to read the value back.
   */
  private void saveTryTimes(int times)
  {
    try
    {
      this.storage.open("TryTimes");
      this.storage.write(1, String.valueOf(times));
      this.storage.close();
    }
    catch (Exception ex)
    {
    }
    System.out.println("saveTryTimes = " + loadTryTimes());
  }

  /**
   * Replaces, in place, every occurrence of pattern's first character in each line that contains
   * pattern, and returns the same array. Example: "x%y" with '2' becomes "x2y". Because it edits
   * the array it is given, handlePlayerKey passes it a copy.
   */
  private static String[] replaceChar(String[] lines, String pattern, char replacement)
  {
    if (lines == null) return null;
    for (int i = 0; i < lines.length; i++)
    {
      if (lines[i].indexOf(pattern) >= 0)
        lines[i] = lines[i].replace(pattern.charAt(0), replacement);
    }
    return lines;
  }

  /**
   * Drawn over the character screen only for a locked character other than 0: a red notice and a
   * boxed, blinking purchase hint. (176 - width) >> 1 centres the text, since subtraction binds
   * before the shift.
   */
  private void drawLockedCharacter(Graphics graphics)
  {
    if ((this.characterSelection > 0) && (this.characterUnlocked[this.characterSelection] == 0))
    {
      graphics.setColor(255, 255, 255);
      graphics.setFont(this.smallFont);
      String str1 = "\u4eba\u7269\u672a\u5f00\u542f";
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
      // The counter stops at 8, so the hint flashes on counts 0, 2, 4 and 6 and then stays lit;
      // handlePlayerKey resets it when the character changes.
      if (this.blinkCounter < 8)
        this.blinkCounter++;
    }
  }

  /**
   * Shows the tries left and a boxed hint for buying more under the mode menu. It shares
   * blinkCounter with drawLockedCharacter and blinks the same way.
   */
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

  /**
   * Draws the lines centred on a panel that is centred vertically in messageAreaHeight; null draws
   * nothing. Example with a 12 px font and two lines: (220 - 26 - 10) >> 1 = 92, less 10 gives a
   * panel top of 82 and text from 102.
   */
  private void drawMessage(Graphics graphics, String[] lines)
  {
    if (lines == null)
      return;
    graphics.setFont(this.smallFont);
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

  /**
   * Draws up to nine upload lines from uploadScroll, with arrows when more lines lie below or
   * above. With the two lines the constructor sets, both fit and neither arrow shows.
   */
  private void drawUploadPanel(Graphics graphics)
  {
    drawPanel(graphics, this.screenWidth / 2, 5, 9);
    graphics.setColor(0);
    graphics.setFont(this.smallFont);
    // At most 9 lines are shown from uploadScroll onward. The first line gets the current
    // points appended. uploadLines must be set before drawing.
    for (int i = 0; (i < 9) && (i + this.uploadScroll < this.uploadLines.length); i++)
    {
      graphics.drawString(i + this.uploadScroll == 0 ? this.uploadLines[i + this.uploadScroll] + this.points
          : this.uploadLines[i + this.uploadScroll], getWidth() >> 1, 16 + (this.smallFont.getHeight() + 1) * i, this.anchorCenter);
    }
    if (this.uploadScroll + 9 < this.uploadLines.length)
      drawArrow(graphics, this.screenWidth / 2 + 1, 14, 9, 1);
    if (this.uploadScroll > 0)
      drawArrow(graphics, this.screenWidth / 2 - 11, 18, 9, 0);
  }

  /**
   * -7 goes back through the history; -6 or FIRE uploads. Other keys are ignored.
   */
  private void handleUploadKey(int key)
  {
    if (key == -7)
    {
      setState(17);
      return;
    }
    if ((key == -6) || (mapKey(key) == FIRE))
      uploadScore();
  }

  /**
   * Leaving the result screen waits until paint has handled the outcome and set sendStatus back to
   * 0; while the send is pending (-1) keys do nothing.
   */
  private void handleUploadResultKey(int key)
  {
    if (((key == -7) || (mapKey(key) == FIRE)) && (this.sendStatus == 0))
      setState(5);
  }

  /**
   * The order of the assignments matters: storage must exist before loadPoints and loadTryTimes
   * read from it, and initFee runs last because it uses midlet.
   */
  public BowlingCanvas(Bowling midlet)
  {
    // 42 is the star key code, the same key the selection screens use for purchases.
    this.touchKeys = new int[] { -6, 42, -7 };
    this.touchZones = null;
    this.messageLines = null;
    this.uploadLines = new String[] { "\u60a8\u7684\u79ef\u5206:", "\u6309\u786e\u8ba4\u952e\u4e0a\u4f20\u79ef\u5206" };
    this.tryTimes = 0;
    this.blinkCounter = 0;
    this.mode = 1;
    this.strikeCount = 0;
    this.pointsMultiple = 1;
    this.characterUnlocked = new int[] { 1, 0, 0, 0, 0 };
    this.frameCounter = 0;
    this.screenWidth = 176;
    this.screenHeight = 220;
    this.bottomMargin = this.screenHeight - 15;
    this.largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    this.mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    this.anchorTopLeft = Graphics.TOP | Graphics.LEFT;
    this.anchorRight = Graphics.TOP | Graphics.RIGHT;
    this.anchorCenter = Graphics.TOP | Graphics.HCENTER;
    this.random = new Random();
    this.tickDelay = 5;
    // The back buffer has the game-area size; paint places it at (32, 50) on the 240 by 320
    // display.
    this.backBuffer = Image.createImage(176, 220);
    this.backGraphics = this.backBuffer.getGraphics();
    this.frameOverlay = null;
    this.designWidth = 240;
    this.designHeight = 320;
    // 57 slots cover indexes 0 to 56; loadImage fills 0 to 52 and keeps the overlay in
    // frameOverlay instead.
    this.images = new Image[57];
    this.currentMusic = -1;
    this.highScores = new int[5];
    this.highScoreNames = new byte[5];
    this.aiming = true;
    this.powerStep = 5;
    this.knockedPins = new int[11];
    this.firstBallDown = new int[11];
    this.firstBallKnockOns = new int[11];
    this.secondBallKnockOns = new int[11];
    this.pinOffsetX = new int[11];
    this.pinCountedFlags = new int[11];
    this.pinOffsetY = new int[11];
    this.pinDepth = new int[11];
    // 4 is the upright pin frame in drawDeck, so the close-up starts with all pins standing.
    this.pinFrame = new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
    this.pinLastFrame = new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
    this.p1FirstBall = new int[11];
    this.p1SecondBall = new int[11];
    this.p1ThirdBall = new int[11];
    this.p1FramePins = new int[11];
    this.p1RunningTotal = new int[11];
    this.p1Total = new int[11];
    this.p1Strike = new int[11];
    this.p1Spare = new int[11];
    this.frameMarksA = new int[11];
    this.p2FirstBall = new int[11];
    this.p2SecondBall = new int[11];
    this.p2ThirdBall = new int[11];
    this.p2FramePins = new int[11];
    this.p2RunningTotal = new int[11];
    this.p2Total = new int[11];
    this.p2Strike = new int[11];
    this.p2Spare = new int[11];
    this.frameExtrasB = new int[11];
    // Trajectory tables have 23 rows: trajectoryStep is at most 16 and drawRollingBall reads one
    // row past it.
    this.ballTrajectory = new int[23][2];
    this.maxX = new int[23];
    this.minX = new int[23];
    this.arcY = new int[23];
    this.midlet = midlet;
    // Full-screen mode removes the system soft-key bar, leaving drawSoftKeys to label the soft
    // keys.
    setFullScreenMode(true);
    this.storage = new RecordStorage();
    this.points = loadPoints();
    this.tryTimes = loadTryTimes();
    initFee();
  }

  /**
   * Starts the game loop once; later calls do nothing while the thread is set.
   */
  public final void start()
  {
    if (this.thread == null)
    {
      this.thread = new Thread(this);
      this.thread.start();
    }
  }

  /**
   * Only play reacts: it moves to the pause menu, and since paint advances the lane only on
   * screens 13 and 107, the game waits there.
   */
  public final void pause()
  {
    if (this.state == 13)
      setState(16);
  }

  private void quit()
  {
    exit();
  }

  /**
   * Changes screen in three steps: actions tied to the target (use a try on 13, grant the reward
   * on 107, save tries on 15), then the history shift, then setup for the screen actually reached.
   * The reward text and points are set before paint first draws 107.
   */
  private void setState(int newState)
  {
    if (newState == 13)
    {
      this.tryTimes--;
      if (this.tryTimes < 0)
        this.tryTimes = 0;
      saveTryTimes(this.tryTimes);
    }
    else if (newState == 107)
    {
      this.blinkCounter = 0;
      // The reward is 50 * pointsMultiple * (1 + strikeCount). With pointsMultiple 2 and 3 strikes, that is 100 +
      // 300 = 400, which is also the amount added below.
      this.messageLines = new String[] { "\u8fc7\u5173\u5956\u52b1:" + 50 * this.pointsMultiple,
          "\u5168\u4e2d\u5956\u52b1:" + this.strikeCount * 50 * this.pointsMultiple,
          "\u603b\u8c46\u5b50\u79ef\u5206:" + 50 * this.pointsMultiple * (1 + this.strikeCount) };
      addPoints(50 * this.pointsMultiple * (1 + this.strikeCount));
    }
    else if (newState == 15)
    {
      saveTryTimes(this.tryTimes);
    }
    // State 17 returns to the previous state
    if (newState == 17)
    {
      this.state = this.previousState;
      this.previousState = this.olderState;
    }
    else
    {
      // Example: going from 5 to 7 moves the old previousState into olderState, sets previousState
      // to 5 and state to 7; a later 17 restores 5 and moves olderState up.
      this.olderState = this.previousState;
      this.previousState = this.state;
      this.state = newState;
    }
    // These setups test the state reached, so a pop back to 4 also stops the music and resets the
    // menu cursor.
    if (this.state == 0)
      enterLogo();
    else if (this.state == 1)
      this.loadIndex = 0;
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
    // Requests a paint so the new screen shows before the game loop's next pass.
    repaint();
  }

  /**
   * Acts on a main-menu item number. The pause menu reaches the same cases with its cursor plus 2,
   * so items 2 to 6 behave alike from both menus except the last, which checks the current screen.
   */
  private void selectMenu(int item)
  {
    switch (item)
    {
    case 0:
      setState(10);
      return;
    case 1:
      if (this.smsMode)
      {
        openServiceUpload();
        return;
      }
      this.uploadScroll = 0;
      setState(100);
      return;
    case 2:
      setState(7);
      return;
    case 3:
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
    // From the main menu the last item leads to an exit: the service screen when the balance has
    // reached 5000, otherwise screen 101. From the pause menu it returns to the title instead.
    case 6:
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

  private void enterLogo()
  {
    this.introOffset = 0;
  }

  private void enterMenu()
  {
    // The title stops the music
    stopMusic();
  }

  private void setMenuCursor(int cursor)
  {
    this.menuCursor = cursor;
  }

  private void goToMainMenu()
  {
    setState(5);
  }

  /**
   * Starts a new game's bookkeeping. It runs when the mode screen is entered and on a retry, so a
   * game left at the pause menu is cleared the next time a mode is chosen.
   */
  private void enterGame()
  {
    resetState();
    this.strikeCount = 0;
    // Player 0 opens every game; a two-player game ends on player 1's turn
    this.currentPlayer = 0;
  }

  // Steps a menu cursor with up and down, wrapping at both ends
  private int moveCursor(int key, int cursor, int count)
  {
    // Adding count - 1 instead of subtracting 1 keeps the result non-negative: with 7 items, up
    // from 0 gives (0 + 6) % 7 = 6.
    if (mapKey(key) == UP)
      return (cursor + count - 1) % count;
    if (mapKey(key) == DOWN)
      return (cursor + 1) % count;
    return cursor;
  }

  // Draws the items on a light panel from top, the one under the cursor in red
  private void drawMenu(Graphics graphics, String[] items, int cursor, int top)
  {
    drawPanel(graphics, this.screenWidth / 2, top, items.length);
    graphics.setFont(this.smallFont);
    for (int i = 0; i < items.length; i++)
    {
      // Rows are one font height plus 1 apart, starting 20 px below the panel top, the same
      // spacing drawPanel sizes its height for.
      graphics.setColor(i == cursor ? 0xff0000 : 0);
      graphics.drawString(items[i], this.screenWidth / 2, top + 20 + (this.smallFont.getHeight() + 1) * i,
          this.anchorCenter);
    }
  }

  /**
   * Light panel 160 px wide centred on centreX. The border is drawn one pixel narrower and shorter
   * than the fill, so it lies on the fill's outer pixels.
   */
  private void drawPanel(Graphics graphics, int centreX, int top, int lines)
  {
    // A 20 px margin above the lines and 10 px below them
    int height = (this.smallFont.getHeight() + 1) * lines + 30;
    graphics.setColor(230, 230, 230);
    graphics.fillRect(centreX - 80, top, 160, height);
    graphics.setColor(90, 90, 90);
    graphics.drawRect(centreX - 80, top, 159, height - 1);
  }

  private void paintMainMenu(Graphics graphics)
  {
    graphics.drawImage(this.images[2], 0, 0, this.anchorTopLeft);
    drawMenu(graphics, mainMenu, this.menuCursor, 40);
  }

  private void handleMainKey(int key)
  {
    if ((key == -6) || (mapKey(key) == FIRE))
      selectMenu(this.menuCursor);
    // Back here and on the screens before a game goes to a fixed screen, not through the history:
    // screens such as the purchase results push themselves onto it, and a pop would return there
    else if (key == -7)
      setState(4);
    else
      this.menuCursor = moveCursor(key, this.menuCursor, mainMenu.length);
  }

  /**
   * Draws the lines over the menu backdrop at textY, 12 px apart, then moves them up. Help has 25
   * lines, 300 px in all, so its -300 limit restarts it as the last line leaves the top; the
   * contact screen's 7 lines leave well before its -260 limit.
   */
  private void drawScrollingText(Graphics graphics, String[] lines, int limit)
  {
    graphics.drawImage(this.images[2], 0, 0, this.anchorTopLeft);
    graphics.setColor(255, 255, 255);
    graphics.setFont(this.smallFont);
    for (int i = 0; i < lines.length; i++)
      graphics.drawString(lines[i], this.screenWidth / 2, this.textY + 12 * i, this.anchorCenter);
    // The text climbs 2 px a frame and starts again from below once it has passed the limit
    this.textY -= 2;
    if (this.textY < limit)
      this.textY = this.screenHeight - 20;
  }

  private void handleHelpKey(int key)
  {
    if (key == -7)
      setState(17);
  }

  private void handleAboutKey(int key)
  {
    if (key == -7)
      setState(17);
  }

  /**
   * Lists five entries 30 px apart inside an 11-line panel, each with the icon of its character
   * cut from images[24] at 27 px per character.
   */
  private void paintHighScores(Graphics graphics)
  {
    graphics.drawImage(this.images[2], 0, 0, this.anchorTopLeft);
    drawPanel(graphics, this.screenWidth / 2, 10, 11);
    graphics.setFont(this.smallFont);
    graphics.setColor(0);
    graphics.drawString("\u6392\u884c\u699c", this.screenWidth / 2, 16, this.anchorCenter);
    for (int i = 0; i < 5; i++)
    {
      // The name byte is the character's icon in images[24]; -1 marks an empty entry
      if (this.highScoreNames[i] >= 0)
        drawClippedImage(graphics, 30, 38 + 30 * i, this.images[24], this.highScoreNames[i] * 27, 0, 26, 25);
      graphics.setColor(0);
      graphics.drawString((i + 1) + ".  " + this.highScores[i], 70, 44 + 30 * i, this.anchorTopLeft);
    }
  }

  private void handleRankingKey(int key)
  {
    if (key != -7)
      return;
    // After a game the ranking leads on to the after-game screen
    if (this.rankingFrom == 107)
    {
      this.rankingFrom = 0;
      setState(15);
      return;
    }
    setState(17);
  }

  /**
   * Two-item menu. The first label depends on soundSetting, with 0 choosing the text that goes
   * with music playing in playMusic; the second item opens the clear confirmation.
   */
  private void paintSettings(Graphics graphics)
  {
    graphics.drawImage(this.images[2], 0, 0, this.anchorTopLeft);
    drawMenu(graphics, new String[] { this.soundSetting == 0 ? "\u58f0\u97f3: \u5f00" : "\u58f0\u97f3: \u5173", "\u6e05\u9664\u8bb0\u5f55" },
        this.settingCursor, 60);
  }

  /**
   * Confirming on item 1 opens screen 18; on item 0 it flips soundSetting between 0 and 1.
   */
  private void handleSettingsKey(int key)
  {
    if ((key == -6) || (mapKey(key) == FIRE))
    {
      if (this.settingCursor == 1)
        setState(18);
      else
        this.soundSetting = (byte) (this.soundSetting == 0 ? 1 : 0);
    }
    else if (key == -7)
      setState(17);
    else
      this.settingCursor = moveCursor(key, this.settingCursor, 2);
  }

  private void paintClearConfirm(Graphics graphics)
  {
    drawMessage(graphics, new String[] { "\u786e\u5b9a\u8981\u6e05\u9664", "\u6240\u6709\u8bb0\u5f55\u5417?" });
  }

  /**
   * On screen 18 the left soft key clears all five entries in memory and in the store and goes
   * back; the right soft key goes back unchanged. Other keys do nothing.
   */
  private void clearRecords(int key)
  {
    if (key == -6)
    {
      for (int i = 0; i < 5; i++)
      {
        this.highScores[i] = 0;
        this.highScoreNames[i] = -1;
      }
      // A score of 0 ranks nowhere, so this only stores the cleared table
      saveScore(0, (byte) -1);
      setState(17);
    }
    else if (key == -7)
      setState(17);
  }

  private void paintModeMenu(Graphics graphics)
  {
    graphics.drawImage(this.images[2], 0, 0, this.anchorTopLeft);
    drawMenu(graphics, modeItems, this.modeIndex, 40);
  }

  /**
   * -6 or FIRE starts character selection with the highlighted mode, the star key opens the
   * two-try purchase screen, and -7 returns to the main menu.
   */
  private void handleModeSelectKey(int key)
  {
    if ((key == -6) || (mapKey(key) == FIRE))
    {
      // Without a try left no game starts
      if (this.tryTimes > 0)
      {
        this.playMode = this.modeIndex;
        setState(11);
      }
    }
    else if (key == KEY_STAR)
    {
      // The price comes from feeAmount as it stands when this key is pressed.
      this.messageLines = new String[] { "\u6309\u786e\u8ba4\u952e\u8d2d\u4e70", "2\u6b21\u6e38\u620f\u6b21\u6570,\u672c\u6b21\u6536", "\u8d39" + this.feeAmount + "\u5143,\u4e0d\u4f1a\u4ea7",
          "\u751f\u5176\u4ed6\u8d39\u7528\u3002" };
      setState(105);
    }
    else if (key == -7)
      setState(5);
    else
      this.modeIndex = moveCursor(key, this.modeIndex, modeItems.length);
  }

  /**
   * Shows the first 64 by 88 frame of the highlighted character's sheet; the sheet numbers 19, 21,
   * 31 and 33 match the bowler sprites in play.
   */
  private void paintPlayerSelect(Graphics graphics)
  {
    graphics.drawImage(this.images[2], 0, 0, this.anchorTopLeft);
    int[] sheets = { 19, 21, 31, 33 };
    drawClippedImage(graphics, 56, 8, this.images[sheets[this.characterSelection]], 0, 0, 64, 88);
    graphics.setColor(255, 255, 255);
    graphics.setFont(this.smallFont);
    graphics.drawString("< \u4eba\u7269" + (this.characterSelection + 1) + " >", this.screenWidth / 2, 160,
        this.anchorCenter);
  }

  /**
   * Left and right cycle the four characters, the star key on a locked one opens its purchase, and
   * FIRE or -6 on an unlocked one fixes both sheets' characters and the reward multiplier.
   */
  private void handlePlayerKey(int key)
  {
    if ((mapKey(key) == LEFT) || (mapKey(key) == RIGHT))
    {
      // Adding 3 modulo 4 steps back by one: left from 0 gives 3.
      this.characterSelection = (this.characterSelection + (mapKey(key) == LEFT ? 3 : 1)) % 4;
      this.blinkCounter = 0;
    }
    else if ((key == KEY_STAR) && (this.characterUnlocked[this.characterSelection] == 0))
    {
      // replaceChar fills in place, so each purchase text is filled in a fresh copy of the first
      if (this.purchaseTemplate == null)
        this.purchaseTemplate = this.purchaseLines;
      this.purchaseLines = new String[this.purchaseTemplate.length];
      System.arraycopy(this.purchaseTemplate, 0, this.purchaseLines, 0, this.purchaseLines.length);
      // Hidden character n earns n + 1 times the points
      replaceChar(this.purchaseLines, "%", (char) ('0' + this.characterSelection));
      replaceChar(this.purchaseLines, "*", (char) ('1' + this.characterSelection));
      setState(104);
    }
    else if (((key == -6) || (mapKey(key) == FIRE)) && (this.characterUnlocked[this.characterSelection] == 1))
    {
      // Example: character 2 gives p2Character 3 and pointsMultiple 3; character 3 gives
      // p2Character 0 and pointsMultiple 4.
      this.p1Character = this.characterSelection;
      this.p2Character = (this.characterSelection + 1) % 4;
      this.pointsMultiple = this.characterSelection + 1;
      setState(12);
    }
    else if (key == -7)
      setState(10);
  }

  private void paintSceneSelect(Graphics graphics)
  {
    paintBackground(graphics);
    drawMessage(graphics, new String[] { "< \u573a\u5730" + (this.backgroundIndex + 1) + " >" });
  }

  /**
   * Left and right cycle the four lanes as on the character screen; confirming starts play, and
   * setState(13) takes a try.
   */
  private void handleSceneKey(int key)
  {
    if ((mapKey(key) == LEFT) || (mapKey(key) == RIGHT))
      this.backgroundIndex = (this.backgroundIndex + (mapKey(key) == LEFT ? 3 : 1)) % 4;
    else if ((key == -6) || (mapKey(key) == FIRE))
    {
      this.throwEnabled = 1;
      setState(13);
    }
    else if (key == -7)
      setState(11);
  }

  private void paintPauseMenu(Graphics graphics)
  {
    // The lane stays behind the menu, also after a screen the menu opened
    paintBackground(graphics);
    drawMenu(graphics, pauseMenuItems, this.pauseCursor, 50);
  }

  private void handlePauseKey(int key)
  {
    if ((key == -6) || (mapKey(key) == FIRE))
      selectMenu(this.pauseCursor + 2);
    else if (key == -7)
    {
      // Back to the game where it was, redrawn: setState(13) would use a try
      this.previousState = 16;
      this.state = 13;
    }
    else
      this.pauseCursor = moveCursor(key, this.pauseCursor, pauseMenuItems.length);
  }

  /**
   * Shows the final totals from frame index 9: one line in single mode, both players' totals
   * otherwise, with the second label depending on whether player 2 is a person or the computer.
   */
  private void paintFinalScores(Graphics graphics)
  {
    if (this.playMode == 0)
      drawMessage(graphics, new String[] { "\u672c\u5c40\u5f97\u5206:" + this.p1Total[9] });
    else
      drawMessage(graphics, new String[] { "1P\u5f97\u5206:" + this.p1Total[9],
          (this.playMode == 1 ? "2P" : "\u7535\u8111") + "\u5f97\u5206:" + this.p2Total[9] });
  }

  /**
   * -6 returns to the main menu. -7 replays only while tries remain, otherwise the key does
   * nothing; setState(13) then takes a try.
   */
  private void handleAfterGameKey(int key)
  {
    if (key == -6)
      setState(5);
    else if ((key == -7) && (this.tryTimes > 0))
    {
      // The same mode, characters and lane again
      enterGame();
      this.throwEnabled = 1;
      setState(13);
    }
  }

  /**
   * Opens the existing "Bowling" store without creating it. false means it is missing or cannot
   * open, which loadRecords uses to decide whether to create it.
   */
  private boolean openStore()
  {
    try
    {
      this.recordStore = RecordStore.openRecordStore("Bowling", false);
      return true;
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  /**
   * Closes a store, ignoring errors so callers can close on every path.
   */
  private static void closeStore(RecordStore store)
  {
    try
    {
      store.closeRecordStore();
    }
    catch (Exception ex)
    {
    }
  }

  private void saveScore(int score, byte name)
  {
    // The score takes the place of the first entry it beats, and the entries below move down
    for (int i = 0; i < 5; i++)
    {
      // Strict > puts a score equal to an entry below it. Example: table 200, 150, 100, 0, 0 and
      // score 120 gives 200, 150, 120, 100, 0. A score above no entry, such as 0, changes nothing.
      if (score > this.highScores[i])
      {
        for (int j = 4; j > i; j--)
        {
          this.highScores[j] = this.highScores[j - 1];
          this.highScoreNames[j] = this.highScoreNames[j - 1];
        }
        this.highScores[i] = score;
        this.highScoreNames[i] = name;
        break;
      }
    }
    // All five entries are written even when the table did not change. Each record is the score in
    // four bytes, most significant first, then the name byte, overwriting records 1 to 5 that
    // loadRecords created.
    if (!openStore())
      return;
    try
    {
      for (int i = 0; i < 5; i++)
      {
        int value = this.highScores[i];
        byte[] record = { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value,
            this.highScoreNames[i] };
        this.recordStore.setRecord(i + 1, record, 0, record.length);
      }
    }
    catch (Exception ex)
    {
    }
    closeStore(this.recordStore);
  }

  /**
   * Paints now and waits for the paint to finish; other classes reach it through callTick.
   */
  private void tick()
  {
    repaint();
    serviceRepaints();
  }

  public final void stop()
  {
    // Ends the game thread's loop and the music
    this.thread = null;
    stopMusic();
  }

	/**
	 * Routes each key to the current screen. The purchase, exit and upload screens are tested
	 * first, screens 106 and 107 handle keys inline, and every other screen goes to its own
	 * handler. A screen with no case, such as loading (3), ignores keys.
	 */
	public final void keyPressed(int keycode) {
		// Screen 101: the left soft key or FIRE opens the site and exits, the right soft key exits
		// at once.
		if (state == 101) {
			if (keycode == -6 || mapKey(keycode) == FIRE) {
				openSiteAndExit();
				return;
			} else if (keycode == -7) {
				quit();
				return;
			}
		}
		// Screen 104 buys the highlighted character; back returns to character selection.
		if (state == 104) {
			if (keycode == -7) {
				setState(11);
				return;
			}else if (mapKey(keycode) == FIRE || keycode == -6) {
				// Order "0001" goes with mode 1; its result arrives later through sendStatus on screen
				// 106.
				requestPurchase("0001");
				messageLines = new String[] {
					"正在发送短信。"
				};
				mode = 1;
				setState(106);
				return;
			}
		}
		// Screen 105 buys two tries; back returns to mode selection.
		if (state == 105) {
			if (keycode == -7) {
				setState(10);
				return;
			}
			if (mapKey(keycode) == FIRE || keycode == -6) {
				// Order "0002" goes with mode 2, which adds 2 tries on success.
				requestPurchase("0002");
				mode = 2;
				messageLines = new String[]{
					"正在发送短信。"
				};
				setState(106);
				return;
			}
		}
		if (state == 100) {
			handleUploadKey(keycode);
			return;
		}
		if (state == 102) {
			handleUploadResultKey(keycode);
			return;
		}
		// While a purchase is pending only back acts, returning to the screen that mode says the
		// purchase came from.
		if (state == 106) {
			if (keycode == -7) {
				if (mode == 1) {
					setState(11);
					return;
				} else if (mode == 2) {
					setState(10);
					return;
				}
			}
		} else if (state == 107) {
			// Every key press counts. After the 33rd press or on the right soft key, go to screen
			// 7 with rankingFrom 107 marking where it came from.
			blinkCounter++;
			if (blinkCounter > 32 || keycode == -7) {
				blinkCounter = 0;
				rankingFrom = 107;
				setState(7);
				return;
			}
		} else {
			if (state == 13) {
				handleKeyInput(keycode);
				return;
			}
			// Any key on the title goes to the main menu.
			if (state == 4) {
				goToMainMenu();
				return;
			}
			if (state == 5) {
				handleMainKey(keycode);
				return;
			}
			if (state == 6) {
				handleHelpKey(keycode);
				return;
			}
			if (state == 7) {
				handleRankingKey(keycode);
				return;
			}
			if (state == 8) {
				// Saves soundSetting as it stands before this key is handled, so a change made by this
				// key is stored on the next press.
				saveRecords();
				handleSettingsKey(keycode);
				return;
			}
			if (state == 9) {
				handleAboutKey(keycode);
				return;
			}
			if (state == 10) {
				handleModeSelectKey(keycode);
				return;
			}
			if (state == 11) {
				handlePlayerKey(keycode);
				return;
			}
			if (state == 12) {
				handleSceneKey(keycode);
				return;
			}
			if (state == 15) {
				handleAfterGameKey(keycode);
				return;
			}
			if (state == 16) {
				handlePauseKey(keycode);
				return;
			}
			// States 0, 1 and 2 skip ahead on any key.
			if (state == 1) {
				setState(2);
				return;
			}
			if (state == 2) {
				setState(3);
				return;
			}
			if (state == 0) {
				setState(1);
				return;
			}
			if (state == 18) {
				clearRecords(keycode);
				return;
			}
		}
	}

    /**
     * Held keys repeat on every screen except play, so a held direction moves the bowler only once
     * per press.
     */
    public final void keyRepeated(int keycode) {
        if (state != 13) {
            keyPressed(keycode);
        }
    }

    public final void keyReleased(int keycode) {
        mapKey(keycode);
        if (keyState == 1) {
            keyState = 2;
        } else {
            keyState = 0;
        }
    }

    /**
     * Game loop. It waits until the canvas is shown, starts at screen 0, then paints and sleeps
     * according to the current screen on each pass until stop clears thread.
     */
    public final void run() {
        do
            pause(100);
        while (!isShown());
        setState(0);
        do {
            // Play paints synchronously and sleeps 100 ms, plus another 100 ms in the close-up
            // states 5, 6 and 55 and 200 ms while a strike, spare or zero frame is on the sheet,
            // which slows those animations.
            if (state == 13) {
                repaint();
                serviceRepaints();
                pause(100);
                switch (gameState) {
                case 5:
                case 6:
                case 55:
                    pause(100);
                    break;

                case 8:
                case 9:
                    // linger on frames that ended in a strike, a spare or a clean miss
                    if (currentPlayer == 0) {
                        if (p1Strike[p1Frame] == 1 || p1Spare[p1Frame] == 1 || p1FirstBall[p1Frame] == 0
                                && p1SecondBall[p1Frame] == 0)
                            pause(200);
                        break;
                    }
                    if (p2Strike[p2Frame] == 1 || p2Spare[p2Frame] == 1 || p2FirstBall[p2Frame] == 0
                            && p2SecondBall[p2Frame] == 0)
                        pause(200);
                    break;
                }
            } else if (state == 0) {
                // The intro ends once introOffset has grown far enough; paint raises it each time
                // it draws state 0.
                if (introOffset < screenWidth / 2 + 60)
                    repaint();
                else
                    setState(1);
            } else if (state == 1) {
                setState(state + 1);
            } else if (state == 2) {
                setState(state + 1);
            } else if (state == 3) {
                // Loading takes one image per pass with a repaint between, so the progress bar
                // moves. When loadImage reports done, the high scores and sound setting are read
                // and the title shows.
                repaint();
                if (loadImage(loadIndex)) {
                    loadRecords();
                    setState(4);
                }
            } else if (state == 11) {
                // Character selection runs at 150 ms per pass, the other screens at 100 ms.
                repaint();
                serviceRepaints();
                pause(150);
            } else {
                repaint();
                serviceRepaints();
                pause(100);
            }
            System.gc();
        } while (thread != null);
    }

    private static void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {
        }
    }

    /**
     * Draws the current screen into the back buffer (the loading screen draws straight to the
     * display), then copies the buffer under the frame overlay and labels the soft keys.
     */
    public final void paint(Graphics graphics) {
		int background;
        // Play: paintState advances gameState by one step and draws only what that step changes.
        // After the pause menu covered the buffer, the lane and rack are rebuilt once here, and in
        // the aiming state the bowler too, plus the sweep if the power bar is running.
        if (state == 13){
            paintState(backGraphics);
			if (previousState == 16 || previousState == 17){
				paintBackground(backGraphics);
				// previousState becomes 12, so the full background redraw happens only on the
				// first paint after screen 16 or 17.
				previousState = 12;
				// confirmStep 5 means the score sheet is on screen, so no rack is drawn over it.
				if (confirmStep != 5) {
					drawRack(backGraphics);
					if (gameState == 3) {
						background = 0;
						switch (backgroundIndex) {
						case 0:
							background = 35;
							break;
						case 1:
							background = 41;
							break;
						case 2:
							background = 42;
							break;
						case 3:
							background = 43;
							break;
						default:
							break;
						}
						drawClippedImage(backGraphics, 0, screenHeight - 112, images[background], 0, screenHeight - 112, screenWidth, 112);

						drawBall(backGraphics, 0, 35, ballStartX, 158);

						// Player 0 picks the sprite by p1Character, any other player by p2Character. Values
						// 0-3 map to images 19, 21, 31 and 33, and other values draw nothing.
						switch (currentPlayer != 0 ? p2Character : p1Character) {
						case 0:
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[19], 0, 0, 64, 88);
							break;
						case 1:
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[21], 0, 0, 64, 88);
							break;
						case 2:
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[31], 0, 0, 64, 88);
							break;
						case 3:
							drawClippedImage(backGraphics, ballStartX - 36, screenHeight - 88, images[33], 0, 0, 64, 88);
							break;
						default:
							break;
						}

						// throwFrame 1 lets the release animation in gameState 40 start from its
						// first frame.
						throwFrame = 1;
						// With the power bar running, the sweep is drawn where it stopped; false
						// keeps sweepPosition from moving.
						if (throwPhase == 2) {
							drawAimSweep(backGraphics, false);
						}
					}
				}
			}
        } else if (state == 5) {
            animating = false;
            paintMainMenu(backGraphics);
		} else if (state == 100) {
			// A screen reached from the main menu shows the menu backdrop behind its panel;
			// reached from play or the pause menu it shows the lane.
			if (previousState == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
            drawUploadPanel(backGraphics);
        } else if (state == 102) {
			if (previousState == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawMessage(backGraphics, messageLines);
			// sendStatus carries the upload result: 1 is success, any other positive value is failure.
			// Clearing sendStatus and sender handles the result once, and the new lines show on the next
			// paint.
			if (sendStatus == 1){
				messageLines=new String[] {
					"积分上传成功，",
					"您的积分已清零。"
				};
				resetPoints();
				points=0;
				sendStatus = 0;
				sender=null;
			}else if (sendStatus > 0){
				messageLines=new String[] {
					"积分上传失败，",
					"请重新上传。"
				};
				sendStatus = 0;
				sender=null;
			}
		} else if (state == 101) {
			if (previousState == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
            drawMessage(backGraphics, siteLines);
		} else if (state == 104) {
			if (previousState == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawMessage(backGraphics, purchaseLines);
        } else if (state == 105) {
			if (previousState == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawMessage(backGraphics, messageLines);
		} else if (state == 106) {
			if (previousState == 5){
				backGraphics.drawImage(images[2], screenWidth / 2, 0, anchorCenter);
			} else {
            	paintBackground(backGraphics);
			}
			drawMessage(backGraphics, messageLines);
			// Same result flag for a purchase. On 1, mode 1 unlocks characterSelection and mode 2
			// adds 2 tries and saves them. A failure keeps this screen and swaps in a message.
			if (sendStatus > 0){
				if (sendStatus == 1){
					if (mode == 1) {
						characterUnlocked[characterSelection] = 1;
						setState(11);
					} else if (mode == 2){
						tryTimes+=2;
						saveTryTimes(tryTimes);
						setState(10);
					}
				}else if (sendStatus > 0){
					if (mode == 1) {
						messageLines=new String[] {
							"购买失败，按右键", "返回人物选择界面。"
						};
					} else if (mode == 2){
						messageLines=new String[] {
							"购买失败，按右键", "返回模式选择界面。"
						};
					}
				}
				sendStatus = 0;
				sender=null;
			}
		} else if (state == 107) {
            // The reward screen keeps advancing and painting the lane under its message.
            paintState(backGraphics);
            drawMessage(backGraphics, messageLines);
		} else if (state == 6) {
            drawScrollingText(backGraphics, helpLines, -300);
		} else if (state == 7) {
            paintHighScores(backGraphics);
		} else if (state == 8) {
            paintSettings(backGraphics);
		} else if (state == 9) {
            drawScrollingText(backGraphics, contactInfoLines, -260);
		} else if (state == 10) {
            paintModeMenu(backGraphics);
            drawTryTimes(backGraphics);
		} else if (state == 11) {
            paintPlayerSelect(backGraphics);
            drawLockedCharacter(backGraphics);
		} else if (state == 12) {
            paintSceneSelect(backGraphics);
		} else if (state == 16) {
            animating = true;
            paintPauseMenu(backGraphics);
		} else if (state == 3) {
            // Loading draws straight onto the display, because only screens above 3 copy the back
            // buffer; the logo and bar use the 240-wide display coordinates.
            fillScreen(graphics, 0xffffff);
            drawTopImage(graphics, logoImage);
            drawLoading(graphics);
        } else if (state == 4) {
            backGraphics.drawImage(images[2], 0, 0, anchorTopLeft);
            backGraphics.drawImage(images[52], screenWidth / 2, 10, anchorCenter);
            backGraphics.setColor(0xffffff);
            backGraphics.drawImage(images[29], screenWidth / 2, screenHeight - 30
                    - images[29].getHeight(), anchorCenter);
            // blinkVisible toggles every third title paint, so the prompt blinks.
            if (frameCounter % 3 == 0)
                blinkVisible = !blinkVisible;
            if (blinkVisible)
                backGraphics.drawString("按任意键继续", screenWidth / 2, screenHeight - 20, anchorCenter);
            frameCounter++;
		} else if (state == 15) {
            fillScreen(backGraphics, 9231100);
            paintFinalScores(backGraphics);
		} else if (state != 1 && state != 2) {
			// State 0 draws nothing visible: it loads the logo used by the loading screen and
			// advances introOffset, which run checks.
			if (state == 0) {
	            try {
	                if (logoImage == null)
	                    logoImage = Image.createImage("/image/sammy.png");
	            } catch (Exception ex) {
	            }
	            introOffset += screenWidth;
	            backGraphics.setClip(0, 0, screenWidth, screenHeight);
			} else if (state == 18) {
	            paintClearConfirm(backGraphics);
			}
        }

        // The clip is reset to the whole display before the copy; the game area goes at (32, 50).
        graphics.setClip(0, 0, getWidth(), getHeight());
        if (state > 3) {
            // the title screen reloads the frame overlay image
            if (state == 4 && frameOverlay != images[53]) {
                frameOverlay = null;
                try {
                    images[53] = Image.createImage("/image/53.png");
                } catch (Exception ex) {
                }
                frameOverlay = images[53];
                // Clearing the slot leaves frameOverlay as the only holder of the overlay.
                images[53] = null;
            }
            graphics.drawImage(backBuffer, 32, 50, anchorTopLeft);
            graphics.drawImage(frameOverlay, 0, 0, anchorTopLeft);
            if (state > 4) {
				// When the previous screen was the pause menu, its two labels win over the
				// per-screen ones below; the ranking opened from pause, for example, shows them.
				if (previousState == 16 || previousState == 17) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 5) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 13) {
	                drawSoftKeys(graphics, "菜单", null);
				} else if (state == 100) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 102) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (state == 101) {
	                drawSoftKeys(graphics, "选择", "关闭");
				} else if (state == 104) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 105) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 106) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (state == 6) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (state == 7) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (state == 8) {
	                drawSoftKeys(graphics, "变更", "返回");
				} else if (state == 9) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (state == 10) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 11) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 12) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 16) {
	                drawSoftKeys(graphics, "选择", "返回");
				} else if (state == 4) {
	                drawSoftKeys(graphics, "菜单", "开始");
				} else if (state == 15) {
	                drawSoftKeys(graphics, "关闭", "重试");
				} else if (state == 107) {
	                drawSoftKeys(graphics, null, "返回");
				} else if (state == 18) {
	                drawSoftKeys(graphics, "是", "否");
				}
            }
        }
    }

    private void logTime() {
        System.currentTimeMillis();
    }

    // Maps number keys and soft keys to game actions; other keys use the device mapping.
    private int mapKey(int keycode) {
        // Code 8 also counts as FIRE.
        if (keycode == KEY_NUM5 || keycode == 8)
            return FIRE;
        if (keycode == KEY_NUM2)
            return UP;
        if (keycode == KEY_NUM8)
            return DOWN;
        if (keycode == KEY_NUM6)
            return RIGHT;
        if (keycode == KEY_NUM4)
            return LEFT;
        // The soft keys map to 0, which matches no game action, so they never count as a direction
        // or FIRE and callers test -6 and -7 directly.
        if (keycode == -6)
            return 0;
        if (keycode == -7)
            return 0;
        else
            return getGameAction(keycode);
    }

    /**
     * Clip and fill cover 240 by 320, the whole display, so on the 176 by 220 back buffer this
     * fills all of it.
     */
    private static void fillScreen(Graphics graphics, int color) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    // Draws the part of the image that starts at (srcX, srcY) into the given area.
    private void drawClippedImage(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int width, int height) {
        // The image is drawn shifted by the source offset and clipped to the target box, so a 64
        // px frame at srcX 65 shows image pixels 65 to 128. Afterwards the clip goes back to the
        // full game area, not to the clip set before.
        graphics.setClip(x, y, width, height);
        graphics.drawImage(image, x - srcX, y - srcY, anchorTopLeft);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Centres the image on x 120, the middle of the 240-wide display, since screenWidth / 2 + 32 =
     * 120.
     */
    private void drawTopImage(Graphics graphics, Image image) {
        if (image != null) {
            drawCenteredImage(graphics, image, 32, 0);
        }
    }

    private void drawCenteredImage(Graphics graphics, Image image, int offsetX, int offsetY) {
        if (image != null) {
            graphics.drawImage(image, screenWidth / 2 + offsetX, (screenHeight - image.getHeight()) / 2 + offsetY, anchorCenter);
        }
    }

    // Draws the text line by line, lines being separated by '&'; lines off screen are skipped.
    private void drawWrappedText(Graphics graphics, String text, int left, int top, int anchor, int lineHeight) {
        int start = 0;
        int lineIndex = 0;
        int separator;
        do {
            // Example: "ab&cd" draws "ab" at top and "cd" one lineHeight lower; the last piece
            // runs to the end of the text because no separator follows it.
            separator = text.indexOf("&", start);
            if (top >= 0 && top < screenHeight) {
                graphics.drawSubstring(text, start, separator == -1 ? text.length() - start : separator - start, left, top, anchor);
            }
            start = separator + 1;
            top += lineHeight;
        } while (separator != -1);
    }

    /**
     * Three layered rectangles ending at bottom: a shadow 2 px right and down, the border, and the
     * fill inset 1 px inside the border.
     */
    private void drawBox(Graphics graphics, int bottom, int height, int shadowColor, int borderColor, int fillColor) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(shadowColor);
        graphics.fillRect(4, bottom - height + 4, screenWidth - 5, height - 5);
        graphics.setColor(borderColor);
        graphics.fillRect(2, bottom - height + 2, screenWidth - 5, height - 5);
        graphics.setColor(fillColor);
        graphics.fillRect(3, bottom - height + 3, screenWidth - 7, height - 7);
    }

    /**
     * Text starts 10 px in and 7 px below the box top, in the medium font, one line per
     * &-separated piece.
     */
    private void drawTextBox(Graphics graphics, int bottom, int height, String text, int kind, int shadowColor,
            int borderColor, int fillColor, int textColor) {
        drawBox(graphics, bottom, height, shadowColor, borderColor, fillColor);
        graphics.setColor(textColor);
        graphics.setFont(mediumFont);
        drawWrappedText(graphics, text, 10, bottom - height + 7, anchorTopLeft, mediumFont.getHeight());
    }

    /**
     * Labels the soft keys in the bottom corners of the display over images[49]; null leaves that
     * corner bare. It draws on the display, not the back buffer, so it uses 240 by 320
     * coordinates.
     */
    private void drawSoftKeys(Graphics graphics, String left, String right) {
        graphics.setClip(0, 0, designWidth, designHeight);
        graphics.setColor(0xffffff);
        graphics.setFont(mediumFont);
        if (left != null) {
            graphics.drawImage(images[49], 0, designHeight - images[49].getHeight(), 0);
            graphics.drawString(left, 2, designHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null) {
            graphics.drawImage(images[49], designWidth - images[49].getWidth(), designHeight - images[49].getHeight(), 0);
            graphics.drawString(right, designWidth - 2, designHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    // Loads one image per call; returns true once every image has been loaded.
    private boolean loadImage(int index) {
        try {
            // Indexes 0-52 load one image each and 53-60 only advance the counter. Index 61 loads
            // the overlay and finishes without advancing, so a full load takes 62 calls from
            // loadIndex 0.
            if (index < 53) {
                // images[37] is loaded on the first call, ahead of its turn, and loaded again when
                // index 37 comes round.
                if (images[37] == null)
                    images[37] = Image.createImage("/image/37.png");
                images[index] = Image.createImage("/image/" + index + ".png");
                System.gc();
            } else {
                if (index >= 61){
                    frameOverlay = Image.createImage("/image/53.png");
                    return true;
				}
            }
        } catch (Exception ex) {
        }
        // A failed load is ignored: the slot stays null and the counter moves on. At 61 a failure
        // leaves the counter past 61, so the overlay is tried again on the next call.
        loadIndex++;
        return false;
    }

    /**
     * At the end of a tune the player is stopped and closed, so the next playMusic builds a new
     * one.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(END_OF_MEDIA))
            stopMusic();
    }

    private void playMusic(int musicId) {
        // A nonzero soundSetting, the stored sound setting, silences music.
        if (soundSetting != 0) {
            return;
        }
        if (musicId < 0)
            return;
        try {
            // Asking for the tune already loaded restarts the existing player; a different number
            // closes the old one and opens /sound/<number>.mid. Any failure is ignored and leaves
            // no music.
            if (currentMusic != musicId) {
                stopMusic();
                midiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + musicId + ".mid"),
                        "audio/midi");
                currentMusic = musicId;
            }
            midiPlayer.start();
        } catch (Exception ex) {
        }
    }

    /**
     * currentMusic is cleared first, so a later playMusic builds a new player even if stop or
     * close throws.
     */
    private void stopMusic() {
        try {
            if (midiPlayer != null) {
                currentMusic = -1;
                midiPlayer.stop();
                midiPlayer.close();
                midiPlayer = null;
            }
        } catch (Exception ex) {
        }
    }

    private void drawLoading(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.setFont(smallFont);
        graphics.drawRect(77, 149, 87, 6);
        graphics.drawString("载入中", 120, 162, anchorCenter);
        graphics.setColor(0xff0000);
        // The bar starts 30 px wide at loadIndex 0 and fills its 87 px at loadIndex 57. From
        // 58 on only the outline is drawn.
        int percentage = loadIndex + 30;
        if (percentage <= 87)
            graphics.fillRect(78, 150, percentage, 5);
    }

    // Records 1-5 hold a 4-byte score and a name byte each; record 6 holds the sound setting.
    private boolean loadRecords() {
        highScores = new int[5];
        highScoreNames = new byte[5];
        // When the store cannot be opened it is opened again, and only a not-found error creates
        // it: five zero scores with name -1 and a sixth, one-byte record holding soundSetting 0.
        if (!openStore()) {
            try {
                recordStore = RecordStore.openRecordStore("Bowling", false);
            } catch (RecordStoreNotFoundException ex) {
                try {
                    recordStore = RecordStore.openRecordStore("Bowling", true);
                    byte record[] = new byte[5];
                    record[0] = 0;
                    record[1] = 0;
                    record[2] = 0;
                    record[3] = 0;
                    record[4] = (byte) (-1);
                    for (int j = 0; j < 5; j++) {
                        recordStore.addRecord(record, 0, record.length);
                        highScoreNames[j] = (byte) (-1);
                    }

                    record[0] = 0;
                    soundSetting = 0;
                    recordStore.addRecord(record, 0, 1);
                    closeStore(recordStore);
                    return true;
                } catch (RecordStoreNotOpenException e) {
                    return false;
                } catch (InvalidRecordIDException e) {
                    return false;
                } catch (RecordStoreFullException e) {
                    return false;
                } catch (SecurityException e) {
                    return false;
                } catch (RecordStoreException e) {
                    return false;
                }
            } catch (RecordStoreException e) {
                return false;
            }
        } else {
            try {
                for (int i = 0; i < 5; i++) {
                    byte record[] = recordStore.getRecord(i + 1);
                    // Scores are rebuilt from four big-endian bytes: 0, 0, 1, 44 give 256 + 44 =
                    // 300. Masking with 0xff keeps negative bytes from spreading sign bits.
                    highScores[i] = (record[0] & 0xff) << 24 | (record[1] & 0xff) << 16
                            | ((record[2] & 0xff) << 8) + (record[3] & 0xff);
                    highScoreNames[i] = record[4];
                }

                soundSetting = recordStore.getRecord(6)[0];
            } catch (Exception ex) {
                return false;
            }
        }
        closeStore(recordStore);
        return true;
    }

    /**
     * Writes only record 6. false means the store is missing or the write failed.
     */
    private boolean saveRecords() {
        byte record[] = new byte[1];
        record[0] = soundSetting;
        if (!openStore())
            return false;
        try {
            recordStore.setRecord(6, record, 0, record.length);
        } catch (Exception ex) {
            return false;
        }
        closeStore(recordStore);
        return true;
    }

    /**
     * Clears all per-game state: menu cursors, both state machines, pin arrays and both score
     * sheets. gameState 0 sends the next play paint to state 100, which draws the lane and a full
     * rack.
     */
    private void resetState() {
        modeIndex = 0;
        characterSelection = 0;
        gameState = 0;
        confirmStep = 0;
        ballInFrame = 0;
        titleOffset = 0;
        throwPhase = 0;
        lastMeter = 0;
        powerTicks = 0;
        powerLevel = 0;
        ballPhase = 0;

        // 清理所有球瓶
        for (int i = 0; i < 11; i++) {
            knockedPins[i] = 0;
            firstBallDown[i] = 0;
            firstBallKnockOns[i] = 0;
            secondBallKnockOns[i] = 0;
            pinOffsetX[i] = 0;
            pinCountedFlags[i] = 0;
            pinOffsetY[i] = 0;
            pinDepth[i] = 0;
            // The rack reset gives pinFrame and pinLastFrame 4, not 0; the reset in case 5 must
            // stay the same.
            pinFrame[i] = 4;
            pinLastFrame[i] = 4;
        }

        deckStep = 0;
        needsRedraw = 0;
        p1Frame = 0;
        p2Frame = 0;

        // 清理分数和计数数组
        for (int i = 0; i < 11; i++) {
            p1FirstBall[i] = 0;
            p1SecondBall[i] = 0;
            p1ThirdBall[i] = 0;
            p1FramePins[i] = 0;
            p1RunningTotal[i] = 0;
            p1Total[i] = 0;
            p1Strike[i] = 0;
            p1Spare[i] = 0;
            frameMarksA[i] = 0;
            p2FirstBall[i] = 0;
            p2SecondBall[i] = 0;
            p2ThirdBall[i] = 0;
            p2FramePins[i] = 0;
            p2RunningTotal[i] = 0;
            p2Total[i] = 0;
            p2Strike[i] = 0;
            p2Spare[i] = 0;
            frameExtrasB[i] = 0;
        }

        // 88 is the middle of the 16 to 160 range of bowler positions.
        ballStartX = 88;
        pocketHit = 0;
        // In case 5, tenthFrameBall 4 marks the end of the current player's game.
        tenthFrameBall = 1;
    }

    /**
     * mapKey result LEFT or RIGHT steers the aim and FIRE confirms; only keys mapped to none of these reach
     * the raw -6 check.
     */
    private void handleKeyInput(int keyCode) {
        if (mapKey(keyCode) == LEFT) {
            // In playMode 2, keys only act when currentPlayer equals humanPlayer. Aiming is
            // only allowed in gameState 3, outside confirmStep 1, before throwPhase leaves 0.
            if ((playMode != 2 || currentPlayer == humanPlayer) && gameState == 3) {
                if (confirmStep != 1) {
                    // ballStartX moves in steps of 8 between 16 and 160, 19 positions in all, and
                    // cannot move once the throw has begun.
                    if (throwPhase == 0 && ballStartX > 16) {
                        ballStartX -= 8;
                    }
                }
            }
            repaint();
            return;
        }
        if (mapKey(keyCode) == RIGHT) {
            if ((playMode != 2 || currentPlayer == humanPlayer) && gameState == 3) {
                if (confirmStep != 1) {
                    if (throwPhase == 0 && ballStartX < 160) {
                        ballStartX += 8;
                    }
                }
            }
            repaint();
            return;
        }
        if (mapKey(keyCode) == FIRE) {// 回车
            switch (confirmStep) {
                case 0:
                    // In computer play, FIRE is ignored on the computer's turn; its timers in
                    // drawAimSweep and drawPowerBar drive that throw.
                    if (playMode == 2 && currentPlayer != humanPlayer) {
                    } else {
                        // 1 means start a throw (gameState 3), 0 ignores the key (states 4, 41, 5,
                        // 6), and 2 switches to confirmStep 10.
                        int canProceed = 0;

                        if (gameState == 3) {
                            canProceed = 1;
                        } else {
                            if (gameState == 4 || gameState == 41) {
                                canProceed = 0;
                            } else {
                                if (gameState == 5 || gameState == 6) {
                                    canProceed = 0;
                                } else {
                                    canProceed = 2;
                                }
                            }
                        }

                        if (canProceed == 1) {
                            // Animation counters are cleared before entering confirmStep 1 so the
                            // throw starts from its first frame.
                            if (throwEnabled == 1) {
                                throwPhase = 1;
                                powerTicks = 0;
                                powerLevel = 0;
                                trajectoryStep = 0;
                                tilt = 0;
                                confirmStep = 1;
                                // The sweep starts at a random position from 1 to 8, away from
                                // both ends.
                                sweepPosition = Math.abs(random.nextInt()) % 8 + 1;  // 范围 1 到 8
                                ballPhase = 1;
                            }
                        } else {
                            if (canProceed == 2) {
                                // confirmStep 10 is the request switchState acts on: in the title
                                // states it skips straight to the next state.
                                confirmStep = 10;
                            }
                        }
                    }
                    break;
                case 1:
                    if (playMode != 2 || currentPlayer == humanPlayer) {
                        // The second confirm is only accepted once lastMeter has reached 1 in
                        // ballPhase 1.
                        if (gameState == 3 && ballPhase == 1 && lastMeter == 1) {
                            confirmStep = 2;
                            powerTicks = 0;
                            throwPhase = 2;
                            ballPhase = 2;
                        }
                    }
                    break;
                // The third FIRE releases the ball: gameState 4 builds the path from the tilt and
                // trajectoryStep the two meters left behind.
                case 2:
                    if (playMode != 2 || currentPlayer == humanPlayer) {
                        if (gameState == 3 && lastMeter == 2) {
                            confirmStep = 0;
                            throwPhase = 0;
                            gameState = 4;
                            ballPhase = 0;
                        }
                    }
                    break;
                case 5:
                    // Pins are knockedPins[1..10]; slot 0 is not counted. strikeCount rises only when all
                    // ten are nonzero.
                    boolean allDown = true;
                    for (int i = 1; i < 11; i++) {
                        if (knockedPins[i] == 0) allDown = false;
                    }
                    if (allDown) {
                        strikeCount++;
                    }
                    for (int i = 0; i < 11; i++) {
                        knockedPins[i] = 0;
                        firstBallDown[i] = 0;
                        firstBallKnockOns[i] = 0;
                        secondBallKnockOns[i] = 0;
                        pinOffsetX[i] = 0;
                        pinCountedFlags[i] = 0;
                        pinOffsetY[i] = 0;
                        pinDepth[i] = 0;
                        pinFrame[i] = 4;
                        pinLastFrame[i] = 4;
                    }

                    // 单人模式
                    if (playMode == 0) {
                        if (tenthFrameBall != 4) {
                            if (currentPlayer == 0) {
                                if (p1Frame < 9) p1Frame++;
                            } else {
                                if (p2Frame < 9) p2Frame++;
                            }
                            confirmStep = 0;
                            // gameState 100 redraws the lane and full rack and restarts the title
                            // for the next frame.
                            gameState = 100;
                        } else {
                            playMusic(1);  // 播放音乐
                            if (currentPlayer == 0) {
                                // Index 9 holds the last frame: p1Total for player 0,
                                // p2Total for player 1.
                                saveScore(p1Total[9], (byte) p1Character);
                            } else {
                                saveScore(p2Total[9], (byte) p2Character);
                            }
                            setState(107);  // 跳转到107页面
                        }
                    } else if (playMode == 1 || playMode == 2) {// 多人
                        if (tenthFrameBall != 4) {
                            // At frame 9 the turn is not handed over here; the tenthFrameBall 4 branch
                            // does it.
                            if (currentPlayer == 0) {
                                if (p1Frame < 9) {
                                    p1Frame++;
                                    characterSelection = 1;
                                    currentPlayer = 1;
                                }
                            } else {
                                if (p2Frame < 9) {
                                    p2Frame++;
                                    characterSelection = 0;
                                    currentPlayer = 0;
                                }
                            }
                            confirmStep = 0;
                            gameState = 100;// 下一局
                        } else {
                            // When player 0 finishes, tenthFrameBall goes back to 1 so player 1 can
                            // play. When player 1 finishes, the match ends.
                            if (currentPlayer == 0) {
                                characterSelection = p2Character;
                                currentPlayer = 1;
                                tenthFrameBall = 1;
                                confirmStep = 0;
                                gameState = 100;
                            } else {// 两个玩家都玩完10局
                                playMusic(1);
                                if (p1Total[9] >= p2Total[9]) {// 比较一轮的分数,分高的胜
                                    saveScore(p1Total[9], (byte) p1Character);
                                } else {
                                    saveScore(p2Total[9], (byte) p2Character);
                                }
                                setState(107);
                            }
                        }
                    }
                    break;
            }
        } else {
            // A key that maps to no direction or FIRE matters only if it is the left soft key,
            // which opens the pause menu.
            if (keyCode == -6) {
                setState(16);
            }
        }
    }

  /**
   * Advances the play state machine by one step per paint and draws what that step changes. The
   * flow runs from 0 to 100 (lane), 1 and 2 (title), 3 (aim and meters), 4 (path), 40 (release),
   * 41 (roll), 5, 6 or 55 (close-up and tally), then 11 to 13 for another ball or 15 and 16 at a
   * frame's end, then 7 (sheet) and 8 or 9 (banner) until FIRE. The lane is not cleared between
   * steps, so each case restores only the area it changes from the lane picture.
   */
  private void paintState(Graphics graphics)
  {
    // downCount is used only by state 55, where it counts pins that are down. It starts at 0 on
    // every call.
    int downCount = 0;
    int background = 0;
    // Maps backgroundIndex 0..3 to the background image. Any other value leaves background at 0, so
    // images[0] is used as the background.
    switch (backgroundIndex) {
    case 0:
      background = 35;
      break;
    case 1:
      background = 41;
      break;
    case 2:
      background = 42;
      break;
    case 3:
      background = 43;
    }

    switch (gameState) {
    case 0:
      gameState = 100;
      break;
    case 1:
      // The 41 by 26 area at (67, 19) is restored from the lane picture before the rack is
      // redrawn, erasing the title's previous position.
      drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
      paintPins(graphics);
      // When switchState returns 1 this call stops here, and gameState and titleOffset stay
      // unchanged until a later call.
      if (switchState(graphics, 3) == 1)
        break;
      drawTitle(graphics, titleOffset);
      // From 0, titleOffset goes 2, 4 ... 12; it passes 10 on the sixth call, and the title then
      // starts moving back in state 2.
      titleOffset += 2;
      if (titleOffset > 10) {
        drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
        drawRack(graphics);
        drawTitle(graphics, titleOffset);
        gameState = 2;
      }
      break;
    case 2:
      drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
      drawRack(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      titleOffset -= 2;
      drawTitle(graphics, titleOffset);
      if (titleOffset < 2) {
        drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
        drawRack(graphics);
        titleOffset = 0;
        if (playMode == 2)
        {
          // computer opponent picks a random aim position on the 8-pixel grid
          cpuTargetX = (8 * ((Math.abs(random.nextInt()) % 129 + 24) / 8) + 4);
        }
        ballStartX = 88;
        gameState = 3;
        // ballInFrame 2 marks a finished frame, so the next roll is the first ball again.
        if (ballInFrame == 2)
          ballInFrame = 0;
      }
      break;
    case 3:
      // throwPhase 0 is the aiming phase. On the computer's turn in mode 2, ballStartX walks
      // toward the target by 8 per call.
      if (throwPhase == 0) {
        if ((playMode == 2) && (currentPlayer != humanPlayer)) {
          if (ballStartX < cpuTargetX) {
            ballStartX += 8;
            if (ballStartX >= cpuTargetX) {
              throwPhase = 1;
              powerTicks = 0;
              powerLevel = 0;
            }
          }
          else if (ballStartX == cpuTargetX) {
            throwPhase = 1;
            powerTicks = 0;
            powerLevel = 0;
          }
          else if (ballStartX > cpuTargetX) {
            ballStartX -= 8;
            if (ballStartX <= cpuTargetX) {
              throwPhase = 1;
              powerTicks = 0;
              powerLevel = 0;
            }
          }
        }
        // The bottom 112 px of the lane are restored before the ball and bowler are drawn again at
        // ballStartX.
        drawClippedImage(graphics, 0, screenHeight - 112, images[background], 0, screenHeight - 112, screenWidth, 112);
        drawBall(graphics, 0, 35, ballStartX, 158);
        // Each player has a style index, p1Character or p2Character, that picks one of four sprite sheets. A
        // value outside 0..3 draws no bowler.
        switch (currentPlayer == 0 ? p1Character : p2Character) {
        case 0:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[19], 0, 0, 64, 88);
          break;
        case 1:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[21], 0, 0, 64, 88);
          break;
        case 2:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[31], 0, 0, 64, 88);
          break;
        case 3:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[33], 0, 0, 64, 88);
        }

        throwFrame = 1;
      } else {
        // The sweep runs until the second FIRE sets ballPhase 2; then throwPhase 2 runs the power
        // bar until the release drops ballPhase to 0.
        if (throwPhase == 1) {
          if (ballPhase == 2) {
            break;
          }
          drawAimSweep(graphics, true);
          break;
        }if (throwPhase != 2)
          break;
        if (ballPhase == 0) {
          break;
        }
        drawPowerBar(graphics);
      }
      break;
    case 40:
      drawClippedImage(graphics, 0, screenHeight - 112, images[background], 0, screenHeight - 112, screenWidth, 112);
      // Each sheet holds four 88-pixel-high frames at x 0, 65, 130 and 205, one per throwFrame. The
      // wider later frames get a larger left shift (36, 46, 42) so the figure stays over
      // ballStartX.
      switch (throwFrame) {
      case 1:
        drawBall(graphics, 0, 35, ballStartX, 158);
        switch (currentPlayer == 0 ? p1Character : p2Character) {
        case 0:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[19], 0, 0, 64, 88);
          break;
        case 1:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[21], 0, 0, 64, 88);
          break;
        case 2:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[31], 0, 0, 64, 88);
          break;
        case 3:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[33], 0, 0, 64, 88);
        }

        break;
      case 2:
        switch (currentPlayer == 0 ? p1Character : p2Character) {
        case 0:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[19], 65, 0, 64, 88);
          break;
        case 1:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[21], 65, 0, 64, 88);
          break;
        case 2:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[31], 65, 0, 64, 88);
          break;
        case 3:
          drawClippedImage(graphics, ballStartX - 36, screenHeight - 88, images[33], 65, 0, 64, 88);
        }

        break;
      case 3:
        switch (currentPlayer == 0 ? p1Character : p2Character) {
        case 0:
          drawClippedImage(graphics, ballStartX - 46, screenHeight - 88, images[19], 130, 0, 74, 88);
          break;
        case 1:
          drawClippedImage(graphics, ballStartX - 46, screenHeight - 88, images[21], 130, 0, 74, 88);
          break;
        case 2:
          drawClippedImage(graphics, ballStartX - 46, screenHeight - 88, images[31], 130, 0, 74, 88);
          break;
        case 3:
          drawClippedImage(graphics, ballStartX - 46, screenHeight - 88, images[33], 130, 0, 74, 88);
        }

        break;
      default:
        switch (currentPlayer == 0 ? p1Character : p2Character) {
        case 0:
          drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[19], 205, 0, 71, 88);
          break;
        case 1:
          drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[21], 205, 0, 71, 88);
          break;
        case 2:
          drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[31], 205, 0, 71, 88);
          break;
        case 3:
          drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[33], 205, 0, 71, 88);
        }

      }

      throwFrame += 1;
      // After frames 1..4, throwFrame reaches 5 and the ball moves on to state 41; a throw begun
      // before state 3 drew the bowler again starts past 5 and goes on at once.
      if (throwFrame >= 5) {
        gameState = 41;
        break;
      }
      break;
    case 41:
      // The rack is redrawn under the ball on each step of the roll.
      drawRack(graphics);
      drawRollingBall(graphics);
      switch (currentPlayer == 0 ? p1Character : p2Character) {
      case 0:
        drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[19], 205, 0, 71, 88);
        break;
      case 1:
        drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[21], 205, 0, 71, 88);
        break;
      case 2:
        drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[31], 205, 0, 71, 88);
        break;
      case 3:
        drawClippedImage(graphics, ballStartX - 42, screenHeight - 88, images[33], 205, 0, 71, 88);
      }

      // trajectoryStep counts backwards through ballTrajectory, one entry per call. The roll ends once
      // the y value reaches 40 or less.
      if (ballTrajectory[trajectoryStep][1] <= 40) {
        // ballInFrame 0 means the first ball and 1 the second. Frame index 9 is the tenth frame,
        // which is scored separately in state 55.
        if (ballInFrame == 0) {
          ballInFrame = 1;
          if (currentPlayer == 0) {
            if (p1Frame < 9)
              gameState = 5;
            else
              gameState = 55;
          }
          else if (p2Frame < 9)
            gameState = 5;
          else {
            gameState = 55;
          }
        }
        else if (ballInFrame == 1) {
          ballInFrame = 2;
          if (currentPlayer == 0) {
            if (p1Frame < 9)
              gameState = 6;
            else
              gameState = 55;
          }
          else if (p2Frame < 9)
            gameState = 6;
          else {
            gameState = 55;
          }
        }
        pinsMoved = 0;
        deckStep = 0;
      }
      // hitSoundCount limits the sound in the following scoring state, so it restarts for each roll.
      hitSoundCount = 0;
      trajectoryStep -= 1;
      break;
    // State 4 is entered from the third FIRE or the computer's release and lasts one paint.
    case 4:
      computeTrajectory();
      gameState = 40;
      break;
    case 5:
      paintDeck(graphics);
      // paintDeck runs for six calls before the roll is tallied. Sound 3 plays on at most three
      // of them, and only while pinsMoved is 1.
      deckStep += 1;
      if ((pinsMoved == 1) && (hitSoundCount < 3)) {
        hitSoundCount += 1;
        playMusic(3);
      }
      if (deckStep >= 6) {
        deckStep = 0;
        if (currentPlayer == 0)
          tallyP1FirstBall();
        else {
          tallyP2FirstBall();
        }
        // The close-up drift is cleared so the next close-up starts with upright pins. knockedPins
        // is kept, because the second ball's count includes the first ball's pins.
        for (int m = 0; m <= 10; m++) {
          pinOffsetX[m] = 0;
          pinCountedFlags[m] = 0;
          pinOffsetY[m] = 0;
          pinDepth[m] = 0;
          pinFrame[m] = 4;
          pinLastFrame[m] = 4;
        }
        needsRedraw = 1;
        // A strike on the first ball sets ballInFrame to 2 and skips the second ball; otherwise
        // state 11 starts the second ball.
        if (currentPlayer == 0) {
          if (p1Strike[p1Frame] == 1) {
            ballInFrame = 2;
            gameState = 15;
          }
          else {
            gameState = 11;
          }
        }
        else if (p2Strike[p2Frame] == 1) {
          ballInFrame = 2;
          gameState = 15;
        }
        else {
          gameState = 11;
        }
      }
      break;
    case 6:
      paintDeck(graphics);
      deckStep += 1;
      if ((pinsMoved == 1) && (hitSoundCount < 3)) {
        hitSoundCount += 1;
        playMusic(3);
      }
      if (deckStep >= 6) {
        deckStep = 0;
        if (currentPlayer == 0)
          tallyP1SecondBall();
        else {
          tallyP2SecondBall();
        }
        for (int m = 0; m <= 10; m++) {
          pinOffsetX[m] = 0;
          pinCountedFlags[m] = 0;
          pinOffsetY[m] = 0;
          pinDepth[m] = 0;
          pinFrame[m] = 4;
          pinLastFrame[m] = 4;
        }
        needsRedraw = 1;
        ballInFrame = 2;
        gameState = 15;
      }
      break;
    // State 7 prepares the sheet. In single mode it resets the cell rows, computes totals and
    // draws the empty grid, leaving the marks to state 8. In the two-player modes it draws both
    // grids and sheets, humanPlayer's sheet in the top row and the other in the bottom row.
    case 7:
      paintBackground(graphics);
      bannerPass = 0;
      if (playMode == 0) {
        setCellRows(0);
        if (currentPlayer == 0) {
          computeP1Totals();
        }
        else {
          computeP2Totals();
        }
        drawTopPanel(graphics);
      } else if ((playMode == 1) || (playMode == 2)) {
        computeP1Totals();
        computeP2Totals();
        drawBothPanels(graphics);
        if (humanPlayer == 0) {
          if (currentPlayer == 0) {
            setCellRows(0);
            drawP1Sheet(graphics);
            setCellRows(73);
            // The other player's frame index already points at its next, unplayed frame, so
            // lowering it by one draws only frames played; with p2Frame 0 the loop draws nothing.
            p2Frame -= 1;
            drawP2Sheet(graphics);
            p2Frame += 1;
          }
          else {
            setCellRows(0);
            // p1Frame stays at 9 after the tenth frame, so at that point the sheet is drawn
            // without lowering the index.
            if ((p1Frame == 9) && ((p2Frame == 0) || (p2Frame == 9))) {
              drawP1Sheet(graphics);
            }
            else {
              p1Frame -= 1;
              drawP1Sheet(graphics);
              p1Frame += 1;
            }
            setCellRows(73);
            drawP2Sheet(graphics);
          }
        }
        else if (currentPlayer == 1) {
          setCellRows(0);
          drawP2Sheet(graphics);
          setCellRows(73);
          p1Frame -= 1;
          drawP1Sheet(graphics);
          p1Frame += 1;
        }
        else {
          setCellRows(0);
          if ((p2Frame == 9) && ((p1Frame == 0) || (p1Frame == 9))) {
            drawP2Sheet(graphics);
          }
          else {
            p2Frame -= 1;
            drawP2Sheet(graphics);
            p2Frame += 1;
          }
          setCellRows(73);
          drawP1Sheet(graphics);
        }

      }

      gameState = 8;
      break;
    // Redraws the sheet on each paint until FIRE, and confirmStep 5 makes that FIRE close the
    // frame. A strike, spare or zero frame moves on to banner state 9 first.
    case 8:
      if (playMode == 0) {
        if (currentPlayer == 0) {
          drawP1Sheet(graphics);
        }
        else {
          drawP2Sheet(graphics);
        }
        drawTopPanel(graphics);
      } else if ((playMode == 1) || (playMode == 2)) {
        computeP1Totals();
        computeP2Totals();
        drawBothPanels(graphics);
        if (humanPlayer == 0) {
          if (currentPlayer == 0) {
            setCellRows(0);
            drawP1Sheet(graphics);
            setCellRows(73);
            p2Frame -= 1;
            drawP2Sheet(graphics);
            p2Frame += 1;
          }
          else {
            setCellRows(0);
            if ((p1Frame == 9) && ((p2Frame == 0) || (p2Frame == 9))) {
              drawP1Sheet(graphics);
            }
            else {
              p1Frame -= 1;
              drawP1Sheet(graphics);
              p1Frame += 1;
            }
            setCellRows(73);
            drawP2Sheet(graphics);
          }
          // Character icons beside each row, 27 px apart in images[24].
          drawClippedImage(graphics, 7, 47, images[24], p1Character * 27, 0, 26, 25);
          drawClippedImage(graphics, 7, 120, images[24], p2Character * 27, 0, 26, 25);
        }
        else
        {
          if (currentPlayer == 1) {
            setCellRows(0);
            drawP2Sheet(graphics);
            setCellRows(73);
            p1Frame -= 1;
            drawP1Sheet(graphics);
            p1Frame += 1;
          }
          else {
            setCellRows(0);
            if ((p2Frame == 9) && ((p1Frame == 0) || (p1Frame == 9))) {
              drawP2Sheet(graphics);
            }
            else {
              p2Frame -= 1;
              drawP2Sheet(graphics);
              p2Frame += 1;
            }
            setCellRows(73);
            drawP1Sheet(graphics);
          }
          // humanPlayer decides which player's panel and icon go in the top row, so the icon
          // order swaps here.
          drawClippedImage(graphics, 7, 47, images[24], p2Character * 27, 0, 26, 25);
          drawClippedImage(graphics, 7, 120, images[24], p1Character * 27, 0, 26, 25);
        }
      }
      animFrame += 1;
      animFrame %= 3;
      if (currentPlayer == 0) {
        if ((p1Strike[p1Frame] == 1) || (p1Spare[p1Frame] == 1) || ((p1FirstBall[p1Frame] == 0) && (p1SecondBall[p1Frame] == 0))) {
          bannerSoundPlayed = 0;
          gameState = 9;
        }
      }
      else if ((p2Strike[p2Frame] == 1) || (p2Spare[p2Frame] == 1) || ((p2FirstBall[p2Frame] == 0) && (p2SecondBall[p2Frame] == 0))) {
        bannerSoundPlayed = 0;
        gameState = 9;
      }
      confirmStep = 5;
      break;
    case 9:
      if (currentPlayer == 0) {
        // bannerSoundPlayed latches, so sound 2 plays once per visit to state 9, not on every repaint.
        if (((p1Strike[p1Frame] == 1) || (p1Spare[p1Frame] == 1)) && (bannerSoundPlayed == 0)) {
          playMusic(2);
          bannerSoundPlayed = 1;
        }
      }
      else if (((p2Strike[p2Frame] == 1) || (p2Spare[p2Frame] == 1)) && (bannerSoundPlayed == 0)) {
        playMusic(2);
        bannerSoundPlayed = 1;
      }
      // The banner routines alternate two passes of art; this state lasts until the FIRE that
      // confirmStep 5 handles.
      if (currentPlayer == 0)
        drawP1Banner(graphics);
      else {
        drawP2Banner(graphics);
      }
      break;
    // From 0 the title rises 2, 4, 6, 8 and moves to state 12 on the fourth paint. 12 lowers it to
    // 6, 13 raises it to 8, then state 2 lowers it by 2 per paint until it drops below 2 and
    // aiming starts.
    case 11:
      if (needsRedraw == 1) {
        paintBackground(graphics);
        needsRedraw = 0;
      }
      drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
      drawRack(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      drawTitle(graphics, titleOffset);
      titleOffset += 2;
      if (titleOffset > 6) {
        drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
        drawRack(graphics);
        drawTitle(graphics, titleOffset);
        gameState = 12;
      }
      break;
    case 12:
      drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
      drawRack(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      titleOffset -= 2;
      drawTitle(graphics, titleOffset);
      gameState = 13;
      break;
    case 13:
      drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
      drawRack(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      titleOffset += 2;
      drawTitle(graphics, titleOffset);
      gameState = 2;
      break;
    // A frame's end: ballInFrame returns to 0, the title rises past 10 here and falls below 2 in
    // state 16, and the sheet in state 7 follows. A FIRE during either state (confirmStep 10)
    // jumps straight to 7.
    case 15:
      if (needsRedraw == 1) {
        paintBackground(graphics);
        needsRedraw = 0;
      }
      if (ballInFrame == 2)
        ballInFrame = 0;
      drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
      drawRack(graphics);
      if (switchState(graphics, 7) == 1)
        break;
      drawTitle(graphics, titleOffset);
      titleOffset += 2;
      if (titleOffset > 10) {
        drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
        drawRack(graphics);
        drawTitle(graphics, titleOffset);
        gameState = 16;
      }
      break;
    case 16:
      drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
      drawRack(graphics);
      if (switchState(graphics, 7) == 1)
        break;
      titleOffset -= 2;
      drawTitle(graphics, titleOffset);
      if (titleOffset < 2) {
        drawClippedImage(graphics, 67, 19, images[background], 67, 19, 41, 26);
        drawRack(graphics);
        titleOffset = 0;
        gameState = 7;
      }
      break;
    case 55:
      paintDeck(graphics);
      deckStep += 1;
      if ((pinsMoved == 1) && (hitSoundCount < 3)) {
        hitSoundCount += 1;
        playMusic(3);
      }
      if (deckStep >= 6) {
        deckStep = 0;
        // count the pins knocked down in this roll
        for (int m = 10; m >= 1; m--) {
          if (knockedPins[m] > 0)
            downCount++;
        }
        // tenthFrameBall tracks the tenth frame. 1 is the first ball; 2 is the second ball after a
        // strike; 12 is the second ball after no strike; 3 is the third ball on a full rack; 13 is
        // the third ball after strike then no strike; 4 means finished.
        if (currentPlayer == 0) {
          if (tenthFrameBall == 1)
            p1FirstBall[p1Frame] = downCount;
          else if (tenthFrameBall == 2)
            p1SecondBall[p1Frame] = downCount;
          else if (tenthFrameBall == 12)
            p1SecondBall[p1Frame] = (downCount - p1FirstBall[p1Frame]);
          else if (tenthFrameBall == 3)
            p1ThirdBall[p1Frame] = downCount;
          else if (tenthFrameBall == 13)
            p1ThirdBall[p1Frame] = (downCount - p1SecondBall[p1Frame]);
        }
        else if (tenthFrameBall == 1) {
          p2FirstBall[p2Frame] = downCount;
        }
        else if (tenthFrameBall == 2) {
          p2SecondBall[p2Frame] = downCount;
        }
        else if (tenthFrameBall == 12) {
          p2SecondBall[p2Frame] = (downCount - p2FirstBall[p2Frame]);
        }
        else if (tenthFrameBall == 3) {
          p2ThirdBall[p2Frame] = downCount;
        }
        else if (tenthFrameBall == 13) {
          p2ThirdBall[p2Frame] = (downCount - p2SecondBall[p2Frame]);
        }

        for (int m = 0; m <= 10; m++) {
          pinOffsetX[m] = 0;
          pinCountedFlags[m] = 0;
          pinOffsetY[m] = 0;
          pinDepth[m] = 0;
          pinFrame[m] = 4;
          pinLastFrame[m] = 4;
        }
        needsRedraw = 1;
        if (currentPlayer == 0) {
          // A strike or spare on the previous ball earns another ball. Frames that get no further
          // ball end with tenthFrameBall 4 and ballInFrame 2.
          switch (tenthFrameBall) {
          case 1:
            if (p1FirstBall[p1Frame] == 10) {
              p1Strike[p1Frame] = 1;
              tenthFrameBall = 2;
              ballInFrame = 2;
              gameState = 15;
            } else {
              tenthFrameBall = 12;
              gameState = 11;
            }
            break;
          case 2:
            if (p1SecondBall[p1Frame] == 10) {
              p1Strike[p1Frame] = 1;
              tenthFrameBall = 3;
              ballInFrame = 2;
              gameState = 15;
            } else {
              p1Strike[p1Frame] = 0;
              tenthFrameBall = 13;
              gameState = 11;
            }
            break;
          case 3:
            if (p1ThirdBall[p1Frame] == 10) {
              p1Strike[p1Frame] = 1;
            }
            else {
              p1Strike[p1Frame] = 0;
              p1Spare[p1Frame] = 0;
            }
            tenthFrameBall = 4;
            ballInFrame = 2;
            gameState = 15;
            break;
          case 12:
            if (p1FirstBall[p1Frame] + p1SecondBall[p1Frame] == 10) {
              p1Spare[p1Frame] = 1;
              tenthFrameBall = 3;
              ballInFrame = 2;
              gameState = 15;
            } else {
              p1Spare[p1Frame] = 0;
              tenthFrameBall = 4;
              ballInFrame = 2;
              gameState = 15;
            }
            break;
          case 13:
            if (p1SecondBall[p1Frame] + p1ThirdBall[p1Frame] == 10) {
              p1Spare[p1Frame] = 1;
            } else {
              p1Spare[p1Frame] = 0;
            }
            tenthFrameBall = 4;
            ballInFrame = 2;
            gameState = 15;
          }

          // This break leaves the gameState switch, so the second player's tally below runs only
          // when currentPlayer is not 0.
          break;
        }switch (tenthFrameBall) {
        case 1:
          if (p2FirstBall[p2Frame] == 10) {
            p2Strike[p2Frame] = 1;
            tenthFrameBall = 2;
            ballInFrame = 2;
            gameState = 15;
          } else {
            tenthFrameBall = 12;
            gameState = 11;
          }
          break;
        case 2:
          if (p2SecondBall[p2Frame] == 10) {
            p2Strike[p2Frame] = 1;
            tenthFrameBall = 3;
            ballInFrame = 2;
            gameState = 15;
          } else {
            p2Strike[p2Frame] = 0;
            tenthFrameBall = 13;
            gameState = 11;
          }
          break;
        case 3:
          if (p2ThirdBall[p2Frame] == 10) {
            p2Strike[p2Frame] = 1;
          }
          else {
            p2Strike[p2Frame] = 0;
            p2Spare[p2Frame] = 0;
          }
          tenthFrameBall = 4;
          ballInFrame = 2;
          gameState = 15;
          break;
        case 12:
          if (p2FirstBall[p2Frame] + p2SecondBall[p2Frame] == 10) {
            p2Spare[p2Frame] = 1;
            tenthFrameBall = 3;
            ballInFrame = 2;
            gameState = 15;
          } else {
            p2Spare[p2Frame] = 0;
            tenthFrameBall = 4;
            ballInFrame = 2;
            gameState = 15;
          }
          break;
        case 13:
          if (p2SecondBall[p2Frame] + p2ThirdBall[p2Frame] == 10) {
            p2Spare[p2Frame] = 1;
          } else {
            p2Spare[p2Frame] = 0;
          }
          tenthFrameBall = 4;
          ballInFrame = 2;
          gameState = 15;
        }

      }
      break;
    // First step of every frame: the whole lane and a full small rack, then the title.
    case 100:
      paintBackground(graphics);
      paintPins(graphics);
      gameState = 1;
      break;
    }

  }

  /**
   * Redraws the whole game area from the lane picture that backgroundIndex picks.
   */
  private void paintBackground(Graphics graphics)
  {
    int background = 0;
    switch (backgroundIndex) {
    case 0:
      background = 35;
      break;
    case 1:
      background = 41;
      break;
    case 2:
      background = 42;
      break;
    case 3:
      background = 43;
    }

    drawClippedImage(graphics, 0, 0, images[background], 0, 0, screenWidth, screenHeight);
  }

  private void paintPins(Graphics graphics)
  {
    // images[7] is drawn at (128, 10) under the small pins.
    graphics.drawImage(images[7], 128, 10, anchorTopLeft);

    // Pins are drawn from 10 down to 1, so lower-numbered pins overlap higher ones. rackPinY
    // supplies each pin's y coordinate, and index 0 is never drawn.
    for (int j = 10; j >= 1; j--) {
      graphics.drawImage(images[8], rackPinX[j], rackPinY[j], anchorTopLeft);
    }
  }

  private void paintStandingPins(Graphics graphics) {
    graphics.drawImage(images[7], 128, 10, anchorTopLeft);

    // knockedPins[j] of 0 means pin j is standing; state 55 counts values above 0 as knocked down.
    for (int j = 10; j >= 1; j--)
      if (knockedPins[j] == 0)
        graphics.drawImage(images[8], rackPinX[j], rackPinY[j], anchorTopLeft);
  }

    /**
     * Paints the rack according to gameState. If no entry of knockedPins[1..10] is positive, the full
     * rack is shown. Otherwise states outside 1, 2, 3, 4, 11, 12, 13, 15, 16 and 41 paint nothing
     * here.
     */
    private void drawRack(Graphics graphics) {
         boolean anyPinDown = false;

         // Index 0 of knockedPins is never read here; pins are numbered 1 to 10.
         for(int pin = 10; pin >= 1; --pin) {
            if (this.knockedPins[pin] > 0) {
               anyPinDown = true;
            }
         }

         // No pin flagged yet means a fresh rack, whatever the state.
         if (!anyPinDown) {
            graphics.drawImage(this.images[5], this.screenWidth / 2, 22, this.anchorCenter);
            this.paintPins(graphics);
         } else {
            if (this.gameState == 1) {
               graphics.drawImage(this.images[5], this.screenWidth / 2, 22, this.anchorCenter);
               this.paintPins(graphics);
               return;
            }

            if (this.gameState == 2 || this.gameState == 3 || this.gameState == 4 || this.gameState == 41 || this.gameState == 11) {
               // With ballInFrame 0 or 2, these states show the full rack even though some knockedPins
               // entries are positive.
               if (this.ballInFrame == 0 || this.ballInFrame == 2) {
                  graphics.drawImage(this.images[5], this.screenWidth / 2, 22, this.anchorCenter);
                  this.paintPins(graphics);
                  return;
               }

               for(int pin = 10; pin >= 1; --pin) {
                  if (this.knockedPins[pin] == 0) {
                     graphics.drawImage(this.images[4], rackMarkX[pin], rackMarkY[pin], this.anchorTopLeft);
                  }
               }

               this.paintStandingPins(graphics);
               return;
            }

            int pin;
            if (this.gameState == 12) {
               for(pin = 10; pin >= 1; --pin) {
                  if (this.knockedPins[pin] == 0) {
                     // This is the same as the state-2 group but drawn 2 pixels higher, and it
                     // applies whatever ballInFrame is.
                     graphics.drawImage(this.images[4], rackMarkX[pin], rackMarkY[pin] - 2, this.anchorTopLeft);
                  }
               }

               this.paintStandingPins(graphics);
               return;
            }

            if (this.gameState == 13 || this.gameState == 15) {
               for(pin = 10; pin >= 1; --pin) {
                  if (this.knockedPins[pin] == 0) {
                     graphics.drawImage(this.images[4], rackMarkX[pin], rackMarkY[pin], this.anchorTopLeft);
                  }
               }

               this.paintStandingPins(graphics);
               return;
            }

            if (this.gameState == 16) {
               this.paintStandingPins(graphics);
               return;
            }
         }

      }

      /**
       * Acts only when confirmStep is 10, then returns 1; otherwise returns 0 and leaves the state
       * alone. On a switch, confirmStep and titleOffset go back to 0 and gameState becomes nextState.
       * The board is redrawn first only from states 1, 2, 12 or 13, so the last frame of the old
       * state is painted before the change.
       */
      private int switchState(Graphics graphics, int nextState) {
         int switched = 0;
         // In computer play the walk target is re-rolled on every call, and case 2 rolls it again
         // when the title ends, so the value in use is the last roll before aiming.
         if (this.playMode == 2) {
            this.cpuTargetX = 8 * ((Math.abs(this.random.nextInt()) % 129 + 24) / 8) + 4;
         }

         if (this.confirmStep == 10) {
            if (this.gameState != 1 && this.gameState != 2) {
               if (this.gameState == 12 || this.gameState == 13) {
                  // State 15 is set before drawRack so the board is painted with the state-15
                  // rules. The value is then overwritten by nextState below.
                  this.gameState = 15;
                  this.drawRack(graphics);
               }
            } else {
               this.drawRack(graphics);
               // A ballInFrame of 2 is cleared only when leaving state 1 or 2. It stays at 2 during
               // the drawRack call just above, so that paint still shows the full rack.
               if (this.ballInFrame == 2) {
                  this.ballInFrame = 0;
               }
            }

            this.confirmStep = 0;
            this.titleOffset = 0;
            this.gameState = nextState;
            switched = 1;
         }

         return switched;
      }

      private void drawTitle(Graphics graphics, int offsetY) {
         graphics.drawImage(this.images[6], this.screenWidth / 2, 17 + offsetY, this.anchorCenter);
      }

      /**
       * When advance is true, sweepPosition steps by one toward sweepDirection (0 counts up, 1 counts
       * down). It is clamped to 0..9 and reverses at each end, so repeated calls sweep 0, 1, …, 9,
       * 8, …, 0.
       */
      private void drawAimSweep(Graphics graphics, boolean advance) {
         // The gauge in images[15] is drawn 17 px left of ballStartX, 20 px at the right edge and
         // 15 px at the left edge. images[16] then sits at an offset that follows sweepPosition
         // and mirrors around positions 4 and 5.
         int offset = 17;
         if (advance) {
            if (this.sweepDirection == 0) {
               ++this.sweepPosition;
            } else {
               --this.sweepPosition;
            }

            if (this.sweepPosition < 0) {
               this.sweepPosition = 0;
            } else if (this.sweepPosition > 9) {
               this.sweepPosition = 9;
            }

            if (this.sweepPosition == 0) {
               this.sweepDirection = 0;
            } else if (this.sweepPosition == 9) {
               this.sweepDirection = 1;
            }
         }

         // Set to 1 here and to 2 in drawPowerBar, so it records which of the two drew last.
         this.lastMeter = 1;
         if (this.ballStartX == 160) {
            offset = 20;
         }

         if (this.ballStartX == 16) {
            offset = 15;
         }

         graphics.drawImage(this.images[15], this.ballStartX - offset, 182, this.anchorTopLeft);
         switch(this.sweepPosition) {
         // The end cases also fix sweepDirection, so even a draw that does not advance leaves the
         // right direction for the next sweep.
         case 0:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 3, 196, this.anchorTopLeft);
            this.sweepDirection = 0;
            break;
         case 1:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 3, 196, this.anchorTopLeft);
            break;
         case 2:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 6, 197, this.anchorTopLeft);
            break;
         case 3:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 10, 199, this.anchorTopLeft);
            break;
         case 4:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 14, 199, this.anchorTopLeft);
            break;
         case 5:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 14, 199, this.anchorTopLeft);
            break;
         case 6:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 18, 199, this.anchorTopLeft);
            break;
         case 7:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 22, 197, this.anchorTopLeft);
            break;
         case 8:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 25, 196, this.anchorTopLeft);
            break;
         case 9:
            graphics.drawImage(this.images[16], this.ballStartX - offset + 25, 196, this.anchorTopLeft);
            this.sweepDirection = 1;
            break;
         default:
            break;
         }

         // Computer player: pick a target aim depending on position and standing pins
         if (this.playMode == 2 && this.currentPlayer != this.humanPlayer) {
            // cpuTicks counts calls made while the computer aims. The target is picked again on
            // every sixth call, and cpuAimTarget keeps its old value between picks.
            ++this.cpuTicks;
            if (this.cpuTicks > 5) {
               this.cpuTicks = 0;
               // On the first ball (ballInFrame 0), the target depends only on ballStartX.
               // Neighbouring positions in pairs such as 32/40 or 120/128 share one rule. A
               // ballStartX outside 16..160 in steps of 8 leaves cpuAimTarget unchanged.
               if (this.ballInFrame == 0) {
                  // Example: standing at 88 on the first ball picks 4 or 5, both of which give
                  // tilt 0 and a straight roll.
                  if (this.ballStartX == 16) {
                     this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 7;
                  } else if (this.ballStartX == 24) {
                     this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 7;
                  } else if (this.ballStartX != 32 && this.ballStartX != 40) {
                     if (this.ballStartX != 48 && this.ballStartX != 56) {
                        if (this.ballStartX == 64) {
                           this.cpuAimTarget = 6;
                        } else if (this.ballStartX == 72) {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 4;
                        } else if (this.ballStartX != 80 && this.ballStartX != 88 && this.ballStartX != 96) {
                           if (this.ballStartX == 104) {
                              this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 3;
                           } else if (this.ballStartX == 112) {
                              this.cpuAimTarget = 3;
                           } else if (this.ballStartX != 120 && this.ballStartX != 128) {
                              if (this.ballStartX != 136 && this.ballStartX != 144) {
                                 if (this.ballStartX == 152) {
                                    this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 1;
                                 } else if (this.ballStartX == 160) {
                                    this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 0;
                                 }
                              } else {
                                 this.cpuAimTarget = 2;
                              }
                           } else {
                              this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 2;
                           }
                        } else {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                        }
                     } else {
                        this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 6;
                     }
                  } else {
                     this.cpuAimTarget = 7;
                  }
               } else if (this.ballStartX == 16) {
                  // On later balls the choice also depends on which pins are already flagged, and
                  // a branch whose tests all fail leaves cpuAimTarget unchanged.
                  if (this.knockedPins[1] != 0 && this.knockedPins[3] != 0 && this.knockedPins[5] != 0 && this.knockedPins[6] != 0 && this.knockedPins[9] != 0) {
                     if (this.knockedPins[2] != 0 && this.knockedPins[4] != 0 && this.knockedPins[8] != 0) {
                        if (this.knockedPins[7] == 0) {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 4;
                        } else if (this.knockedPins[10] == 0) {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 8;
                        }
                     } else {
                        this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 6;
                     }
                  } else {
                     this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 7;
                  }
               } else if (this.ballStartX == 24) {
                  if (this.knockedPins[1] != 0 && this.knockedPins[3] != 0 && this.knockedPins[5] != 0 && this.knockedPins[6] != 0 && this.knockedPins[9] != 0) {
                     if (this.knockedPins[2] != 0 && this.knockedPins[8] != 0) {
                        if (this.knockedPins[4] == 0) {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 5;
                        } else if (this.knockedPins[7] == 0) {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 4;
                        } else if (this.knockedPins[10] == 0) {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 7;
                        }
                     } else {
                        this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 6;
                     }
                  } else {
                     this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 7;
                  }
               } else if (this.ballStartX != 32 && this.ballStartX != 40) {
                  if (this.ballStartX != 48 && this.ballStartX != 56) {
                     if (this.ballStartX != 64 && this.ballStartX != 72) {
                        if (this.ballStartX == 80) {
                           if (this.knockedPins[1] != 0 && this.knockedPins[2] != 0 && this.knockedPins[3] != 0 && this.knockedPins[4] != 0 && this.knockedPins[5] != 0 && this.knockedPins[8] != 0 && this.knockedPins[9] != 0) {
                              if (this.knockedPins[6] != 0 && this.knockedPins[10] != 0) {
                                 if (this.knockedPins[7] == 0) {
                                    this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 3;
                                 }
                              } else {
                                 this.cpuAimTarget = 6;
                              }
                           } else {
                              this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                           }
                        } else if (this.ballStartX == 88) {
                           if (this.knockedPins[1] != 0 && this.knockedPins[2] != 0 && this.knockedPins[3] != 0 && this.knockedPins[4] != 0 && this.knockedPins[5] != 0 && this.knockedPins[8] != 0 && this.knockedPins[9] != 0) {
                              if (this.knockedPins[6] != 0 && this.knockedPins[10] != 0) {
                                 if (this.knockedPins[7] == 0) {
                                    this.cpuAimTarget = 3;
                                 }
                              } else {
                                 this.cpuAimTarget = 6;
                              }
                           } else {
                              this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                           }
                        } else if (this.ballStartX == 96) {
                           if (this.knockedPins[1] != 0 && this.knockedPins[2] != 0 && this.knockedPins[3] != 0 && this.knockedPins[5] != 0 && this.knockedPins[6] != 0 && this.knockedPins[8] != 0 && this.knockedPins[9] != 0) {
                              if (this.knockedPins[4] != 0 && this.knockedPins[7] != 0) {
                                 if (this.knockedPins[10] == 0) {
                                    this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 4;
                                 }
                              } else {
                                 this.cpuAimTarget = 3;
                              }
                           } else {
                              this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                           }
                        } else if (this.ballStartX != 104 && this.ballStartX != 112) {
                           if (this.ballStartX != 120 && this.ballStartX != 128) {
                              if (this.ballStartX != 136 && this.ballStartX != 144) {
                                 if (this.ballStartX == 152) {
                                    if (this.knockedPins[1] != 0 && this.knockedPins[5] != 0) {
                                       if (this.knockedPins[2] != 0 && this.knockedPins[4] != 0 && this.knockedPins[8] != 0) {
                                          if (this.knockedPins[3] != 0 && this.knockedPins[9] != 0) {
                                             if (this.knockedPins[6] == 0) {
                                                this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 2;
                                             } else if (this.knockedPins[7] == 0) {
                                                this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 1;
                                             } else if (this.knockedPins[10] == 0) {
                                                this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 3;
                                             }
                                          } else {
                                             this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 2;
                                          }
                                       } else {
                                          this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 1;
                                       }
                                    } else {
                                       this.cpuAimTarget = 2;
                                    }
                                 } else if (this.ballStartX == 160) {
                                    if (this.knockedPins[1] != 0 && this.knockedPins[5] != 0) {
                                       if (this.knockedPins[2] != 0 && this.knockedPins[4] != 0 && this.knockedPins[8] != 0) {
                                          if (this.knockedPins[3] != 0 && this.knockedPins[6] != 0 && this.knockedPins[9] != 0) {
                                             if (this.knockedPins[7] == 0) {
                                                this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 0;
                                             } else if (this.knockedPins[10] == 0) {
                                                this.cpuAimTarget = Math.abs(this.random.nextInt()) % 3 + 3;
                                             }
                                          } else {
                                             this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 2;
                                          }
                                       } else {
                                          this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 1;
                                       }
                                    } else {
                                       this.cpuAimTarget = 2;
                                    }
                                 }
                              } else if (this.knockedPins[1] != 0 && this.knockedPins[3] != 0 && this.knockedPins[5] != 0 && this.knockedPins[9] != 0) {
                                 if (this.knockedPins[2] != 0 && this.knockedPins[4] != 0 && this.knockedPins[8] != 0) {
                                    if (this.knockedPins[6] == 0) {
                                       this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 3;
                                    } else if (this.knockedPins[7] == 0) {
                                       this.cpuAimTarget = 2;
                                    } else if (this.knockedPins[10] == 0) {
                                       this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                                    }
                                 } else {
                                    this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 1;
                                 }
                              } else {
                                 this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 2;
                              }
                           } else if (this.knockedPins[1] != 0 && this.knockedPins[2] != 0 && this.knockedPins[4] != 0 && this.knockedPins[5] != 0 && this.knockedPins[8] != 0) {
                              if (this.knockedPins[3] != 0 && this.knockedPins[6] != 0 && this.knockedPins[9] != 0 && this.knockedPins[10] != 0) {
                                 if (this.knockedPins[7] == 0) {
                                    this.cpuAimTarget = 2;
                                 }
                              } else {
                                 this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                              }
                           } else {
                              this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 2;
                           }
                        } else if (this.knockedPins[1] != 0 && this.knockedPins[3] != 0 && this.knockedPins[5] != 0 && this.knockedPins[6] != 0 && this.knockedPins[9] != 0 && this.knockedPins[10] != 0) {
                           if (this.knockedPins[2] != 0 && this.knockedPins[8] != 0) {
                              if (this.knockedPins[4] == 0 || this.knockedPins[7] == 0) {
                                 this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 2;
                              }
                           } else {
                              this.cpuAimTarget = 3;
                           }
                        } else {
                           this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                        }
                     } else if (this.knockedPins[1] != 0 && this.knockedPins[2] != 0 && this.knockedPins[4] != 0 && this.knockedPins[5] != 0 && this.knockedPins[7] != 0 && this.knockedPins[8] != 0) {
                        if (this.knockedPins[3] != 0 && this.knockedPins[9] != 0) {
                           if (this.knockedPins[6] == 0 || this.knockedPins[10] == 0) {
                              this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 6;
                           }
                        } else {
                           this.cpuAimTarget = 6;
                        }
                     } else {
                        this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                     }
                  } else if (this.knockedPins[1] != 0 && this.knockedPins[3] != 0 && this.knockedPins[5] != 0 && this.knockedPins[6] != 0 && this.knockedPins[9] != 0) {
                     if (this.knockedPins[2] != 0 && this.knockedPins[4] != 0 && this.knockedPins[7] != 0 && this.knockedPins[8] != 0) {
                        if (this.knockedPins[10] == 0) {
                           this.cpuAimTarget = 7;
                        }
                     } else {
                        this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
                     }
                  } else {
                     this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 6;
                  }
               } else if (this.knockedPins[7] == 0) {
                  this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 4;
               } else if (this.knockedPins[4] == 0) {
                  this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 5;
               } else if (this.knockedPins[1] != 0 && this.knockedPins[2] != 0 && this.knockedPins[5] != 0 && this.knockedPins[8] != 0) {
                  if (this.knockedPins[3] != 0 && this.knockedPins[6] != 0 && this.knockedPins[9] != 0) {
                     if (this.knockedPins[10] == 0) {
                        this.cpuAimTarget = 7;
                     }
                  } else {
                     this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 7;
                  }
               } else {
                  this.cpuAimTarget = Math.abs(this.random.nextInt()) % 2 + 6;
               }
            }

            // The computer commits only when the sweeping position lands exactly on its chosen
            // target. This resets the counters reused by drawPowerBar and picks a release delay
            // of 3 to 24 frames.
            if (this.sweepPosition == this.cpuAimTarget) {
               this.cpuTicks = 0;
               this.powerTicks = 0;
               this.throwPhase = 2;
               this.ballPhase = 2;
               this.delay = Math.abs(this.random.nextInt()) % 22 + 3;
            }
         }

         // This maps sweepPosition 0..9 symmetrically to tilt 3, 3, 2, 1, 0, 0, -1, -2, -3, -3. Any
         // other value leaves tilt unchanged.
         if (this.sweepPosition == 0) {
            this.tilt = 3;
         } else if (this.sweepPosition == 1) {
            this.tilt = 3;
         } else if (this.sweepPosition == 2) {
            this.tilt = 2;
         } else if (this.sweepPosition == 3) {
            this.tilt = 1;
         } else if (this.sweepPosition == 4) {
            this.tilt = 0;
         } else if (this.sweepPosition == 5) {
            this.tilt = 0;
         } else if (this.sweepPosition == 6) {
            this.tilt = -1;
         } else if (this.sweepPosition == 7) {
            this.tilt = -2;
         } else if (this.sweepPosition == 8) {
            this.tilt = -3;
         } else if (this.sweepPosition == 9) {
            this.tilt = -3;
         }

      }

      private void drawPowerBar(Graphics graphics) {
         int offsetX = 21;
         this.lastMeter = 2;
         // The bar sits 21 px right of the bowler, or 40 px left of it from x 120 on (43 px at
         // 160), so it stays inside the 176 px area.
         if (this.ballStartX >= 120) {
            offsetX = -40;
            if (this.ballStartX == 160) {
               offsetX = -43;
            }
         }

         graphics.drawImage(this.images[17], this.ballStartX + offsetX, 149, this.anchorTopLeft);
         // If powerLevel and powerTicks both start at 0, the strip grows for 15 calls, with heights
         // 0 to 56. Then it shrinks through 56 back to 0, and the cycle restarts when powerLevel
         // reaches 0. Its tallest top edge is 206 - 56 = 150.
         if (this.powerTicks != 15) {
            // This draws an 8-pixel-wide strip of images[18], powerLevel * 4 pixels tall, with its
            // bottom fixed at y = 149 + 57 = 206. Each call makes it grow upward by 4 pixels.
            this.drawClippedImage(graphics, this.ballStartX + offsetX + 11, 149 + (57 - this.powerLevel * 4), this.images[18], 0, 0, 8, this.powerLevel * 4);
            ++this.powerTicks;
            ++this.powerLevel;
         } else {
            --this.powerLevel;
            this.drawClippedImage(graphics, this.ballStartX + offsetX + 11, 149 + (57 - this.powerLevel * 4), this.images[18], 0, 0, 8, this.powerLevel * 4);
            if (this.powerLevel == 0) {
               this.powerTicks = 0;
            }
         }

         if (this.playMode == 2 && this.currentPlayer != this.humanPlayer) {
            ++this.cpuTicks;
            // The count restarts at 0 when the computer commits in drawAimSweep. After exactly delay
            // calls here, the computer releases by moving to state 4. The test uses == rather than
            // >=, so it depends on that reset.
            if (this.cpuTicks == this.delay) {
               this.cpuTicks = 0;
               this.throwPhase = 0;
               this.ballPhase = 0;
               this.gameState = 4;
            }
         }

         // powerLevel maps to trajectoryStep in bands: 1–4 gives 16, 5–8 gives 15, 9–12 gives 14, and
         // 13–14 gives 13. Any other value, including 0 and 15, gives 14.
         if (this.powerLevel != 1 && this.powerLevel != 2) {
            if (this.powerLevel != 3 && this.powerLevel != 4) {
               if (this.powerLevel != 5 && this.powerLevel != 6) {
                  if (this.powerLevel != 7 && this.powerLevel != 8) {
                     if (this.powerLevel != 9 && this.powerLevel != 10) {
                        if (this.powerLevel != 11 && this.powerLevel != 12) {
                           if (this.powerLevel != 13 && this.powerLevel != 14) {
                              this.trajectoryStep = 14;
                           } else {
                              this.trajectoryStep = 13;
                           }
                        } else {
                           this.trajectoryStep = 14;
                        }
                     } else {
                        this.trajectoryStep = 14;
                     }
                  } else {
                     this.trajectoryStep = 15;
                  }
               } else {
                  this.trajectoryStep = 15;
               }
            } else {
               this.trajectoryStep = 16;
            }
         } else {
            this.trajectoryStep = 16;
         }

      }

	// 计算球的轨迹及落点
	private void computeTrajectory() {
		// Fills ballTrajectory rows 0 to trajectoryStep from the far end (row 0) to the release
		// point (ballStartX, 165), clamps each row to the lane edges, and derives where the ball
		// enters the pin area as ballTarget and gutterSide. tilt 0 gives a straight path and the
		// other tilts a curve in y. tilt 0 starts at the centre x 88 just above the top.
		int targetX = 0;
		int targetY = 0;
		int pinAreaX = 0;

		// 依据 tilt 与站立位置决定轨迹起点
		if (tilt == 0) {
			targetX = screenWidth / 2;
			targetY = -trajectoryStep;
		} else if (tilt > 0) {
			// A positive tilt starts the far end on the left, at x 20 to 54 depending on stance.
			if (ballStartX == 160) {
				targetX = 28;
			} else if (ballStartX == 152) {
				targetX = 30;
			} else if (ballStartX == 144) {
				targetX = 32;
			} else if (ballStartX == 136) {
				targetX = 34;
			} else if (ballStartX == 128) {
				targetX = 36;
			} else if (ballStartX == 120) {
				targetX = 38;
			} else if (ballStartX == 112) {
				targetX = 40;
			} else if (ballStartX == 104) {
				targetX = 42;
			} else if (ballStartX == 96) {
				targetX = 48;
			} else if (ballStartX == 88) {
				targetX = 54;
			} else if (ballStartX < 88) {
				targetX = 20;
			}
			// Worked example: tilt 3 with trajectoryStep 10 gives a start y of 21 - 10 = 11.
			if (trajectoryStep <= 8) {
				targetY = tilt * 7 - 15;
			} else if (9 <= trajectoryStep && trajectoryStep <= 10) {
				targetY = tilt * 7 - 10;
			} else if (11 <= trajectoryStep && trajectoryStep <= 12) {
				targetY = tilt * 7 - 5;
			} else if (13 <= trajectoryStep) {
				targetY = tilt * 7;
			}

		} else if (tilt < 0) {
			// A negative tilt starts the far end on the right, at x 122 to 156 depending on
			// stance.
			if (ballStartX == 16) {
				targetX = 148;
			} else if (ballStartX == 24) {
				targetX = 146;
			} else if (ballStartX == 32) {
				targetX = 144;
			} else if (ballStartX == 40) {
				targetX = 142;
			} else if (ballStartX == 48) {
				targetX = 140;
			} else if (ballStartX == 56) {
				targetX = 138;
			} else if (ballStartX == 64) {
				targetX = 136;
			} else if (ballStartX == 72) {
				targetX = 134;
			} else if (ballStartX == 80) {
				targetX = 128;
			} else if (ballStartX == 88) {
				targetX = 122;
			} else if (ballStartX > 88) {
				targetX = 156;
			}
			if (trajectoryStep <= 8) {
				targetY = -tilt * 7 - 15;
			} else if (9 <= trajectoryStep && trajectoryStep <= 10) {
				targetY = -tilt * 7 - 10;
			} else if (11 <= trajectoryStep && trajectoryStep <= 12) {
				targetY = -tilt * 7 - 5;
			} else if (13 <= trajectoryStep) {
				targetY = -tilt * 7;
			}
		}
		// 直线轨迹
		if (tilt == 0) {
			for (int k = 0; k <= trajectoryStep; k++) {
				// The lane widens linearly from 84..92 at step 0 to 16..160 at the last step.
				// trajectoryStep must not be 0.
				maxX[k] = 92 + 68 * k / trajectoryStep;
				minX[k] = 84 + -68 * k / trajectoryStep;
			}
			for (int k = 0; k <= trajectoryStep; k++) {
				// The straight path moves x and y linearly from the far-end point at k 0 to the
				// release point at the last k, then clamps x to the lane.
				ballTrajectory[k][0] = targetX + (ballStartX - targetX) * k / trajectoryStep;
				ballTrajectory[k][1] = targetY + (165 - targetY) * k / trajectoryStep;
				if (ballTrajectory[k][0] > maxX[k]) {
					ballTrajectory[k][0] = maxX[k];
				} else if (ballTrajectory[k][0] < minX[k]) {
					ballTrajectory[k][0] = minX[k];
				}

				// 记录球到达球瓶区时的横坐标
				if (ballTrajectory[k][1] <= 45) {
					// Rows come in increasing y, so the last row with y at most 45 wins: the point
					// where the ball crosses into the pin area. A stance near either edge shifts
					// it 4 px inward.
					if (ballStartX <= 24) {
						pinAreaX = ballTrajectory[k][0] + 4;
					} else if (24 < ballStartX && ballStartX < 152) {
						pinAreaX = ballTrajectory[k][0];
					} else if (152 <= ballStartX) {
						pinAreaX = ballTrajectory[k][0] - 4;
					}
				}
			}

		} else {
			// 抛物线轨迹
			int heightRange = 165 - targetY;
			for (int k = 0; k <= trajectoryStep; k++) {
				// Height grows with the square of the step: trajectoryStep 10, targetY 20 and k 5 give
				// 20 + 145 * 25 / 100 = 56.
				arcY[k] = targetY + heightRange * k * k / (trajectoryStep * trajectoryStep);
				// Lane edges as lines in y: at y -12 they are 90 and 86, and at y 165 they reach
				// 171 and 5.
				maxX[k] = (arcY[k] + 12) * 81 / 177 + 90;
				minX[k] = (arcY[k] + 12) * -81 / 177 + 86;
			}
			for (int k = 0; k <= trajectoryStep; k++) {
				// x still moves evenly while y follows the curve. Played back from the last row, y
				// shrinks quickly at first and slowly near the pins, so most of the sideways drift
				// happens near the pins.
				if (targetX <= ballStartX) {
					ballTrajectory[k][0] = targetX + (ballStartX - targetX) * k / trajectoryStep;
				} else if (targetX > ballStartX) {
					ballTrajectory[k][0] = targetX - (targetX - ballStartX) * k / trajectoryStep;
				}
				ballTrajectory[k][1] = targetY + heightRange * k * k / (trajectoryStep * trajectoryStep);

				// 超出范围时贴边
				if (ballTrajectory[k][0] > maxX[k]) {
					ballTrajectory[k][0] = maxX[k];
					ballTrajectory[k][1] = arcY[k];
				} else if (ballTrajectory[k][0] < minX[k]) {
					ballTrajectory[k][0] = minX[k];
					ballTrajectory[k][1] = arcY[k];
				}

				// 记录球到达球瓶区时的横坐标
				if (ballTrajectory[k][1] <= 45) {
					// Stance decides the adjustment: above 112 none, 89 to 112 plus 4, exactly 88
					// none, 64 to 87 minus 4, below 64 none.
					if (112 < ballStartX) {
						pinAreaX = ballTrajectory[k][0];
					}
					if (88 < ballStartX && ballStartX <= 112) {
						pinAreaX = ballTrajectory[k][0] + 4;
					} else if (ballStartX == 88) {
						pinAreaX = ballTrajectory[k][0];
					} else if (64 <= ballStartX && ballStartX < 88) {
						pinAreaX = ballTrajectory[k][0] - 4;
					} else if (ballStartX < 72) {
						pinAreaX = ballTrajectory[k][0];
					}
				}
			}
		}
		// Maps the x where the ball enters the pin area to a pin-area x: pinAreaX 88 gives
		// (3960 - 2916) / 12 = 87. If no step reached y 45 or less, pinAreaX stays 0, this
		// gives -243 and the throw counts as a left gutter.
		ballTarget = (45 * pinAreaX - 2916) / 12;
		gutterSide = 0;
		// Only pinAreaX 72 to 105 stays in the lane: 71 gives 23 and 106 gives 154.
		if (ballTarget < 25) {
			gutterSide = 1;
		} else if (ballTarget > 150) {
			gutterSide = 2;
		}
	}

	// 绘制球的当前位置
	private void drawRollingBall(Graphics g) {
		// Draws the ball at row trajectoryStep, smaller the further up the lane its y is, after
		// restoring the lane where the previous paint drew it. Example: y 120 lies in 107 to 133
		// and uses frame 2 at 27 px; a y of 15 or less matches no band and keeps size 0, which
		// draws nothing.
		int frame = 0;
		int size = 0;
		// 依据球的纵坐标选择缩放帧和尺寸
		if (164 < ballTrajectory[trajectoryStep][1]) {
			frame = 0;
			size = 35;
		} else if (133 < ballTrajectory[trajectoryStep][1] && ballTrajectory[trajectoryStep][1] <= 164) {
			frame = 1;
			size = 31;
		} else if (106 < ballTrajectory[trajectoryStep][1] && ballTrajectory[trajectoryStep][1] <= 133) {
			frame = 2;
			size = 27;
		} else if (83 < ballTrajectory[trajectoryStep][1] && ballTrajectory[trajectoryStep][1] <= 106) {
			frame = 4;
			size = 20;
		} else if (63 < ballTrajectory[trajectoryStep][1] && ballTrajectory[trajectoryStep][1] <= 83) {
			frame = 6;
			size = 16;
		} else if (45 < ballTrajectory[trajectoryStep][1] && ballTrajectory[trajectoryStep][1] <= 63) {
			frame = 8;
			size = 12;
		} else if (29 < ballTrajectory[trajectoryStep][1] && ballTrajectory[trajectoryStep][1] <= 45) {
			frame = 9;
			size = 10;
		} else if (15 < ballTrajectory[trajectoryStep][1] && ballTrajectory[trajectoryStep][1] <= 29) {
			frame = 9;
			size = 10;
		}

		// 依据背景序号选择背景图
		int background = 0;
		// A backgroundIndex outside 0 to 3 leaves background 0.
		switch (backgroundIndex) {
			case 0:
				background = 35;
				break;
			case 1:
				background = 41;
				break;
			case 2:
				background = 42;
				break;
			case 3:
				background = 43;
				break;
		}
		// Reads row trajectoryStep + 1, which computeTrajectory never writes, so the trajectory array needs
		// at least trajectoryStep + 2 rows.
		if (ballTrajectory[trajectoryStep + 1][1] > 0) {
			// On later calls that row is where the ball was drawn last time, since trajectoryStep
			// counts down, so the 35 px strip there is restored from the lane picture to erase it.
			drawClippedImage(g, 0, ballTrajectory[trajectoryStep + 1][1], images[background], 0, ballTrajectory[trajectoryStep + 1][1], screenWidth, 35);
			drawBall(g, frame, size, ballTrajectory[trajectoryStep][0], ballTrajectory[trajectoryStep][1]);
		}
	}

	// 按当前玩家的球样式绘制指定缩放帧
	private void drawBall(Graphics g, int frame, int size, int x, int y) {
		// offsets[f] is the x of frame f in images[23], and each character's balls take a 36 px
		// row, so the row is the character times 36. Frame 0 starts at x 0 and is 35 px.
		int[] offsets = new int[11];
		offsets[1] = 36;
		offsets[2] = 68;
		offsets[3] = 96;
		offsets[4] = 120;
		offsets[5] = 141;
		offsets[6] = 160;
		offsets[7] = 177;
		offsets[8] = 192;
		offsets[9] = 205;
		offsets[10] = 216;

		// Player 0 takes its row from p1Character, any other player from p2Character.
		if (currentPlayer == 0) {
			drawClippedImage(g, x - size / 2, y, images[23], offsets[frame], p1Character * 36, size, size);
			return;
		}
		drawClippedImage(g, x - size / 2, y, images[23], offsets[frame], p2Character * 36, size, size);
	}

	// 按级别绘制球的缩放帧
	private void drawDeckBall(Graphics g, int x, int y, int level) {
		// Levels 1, 2 and 3 draw frames 2, 3 and 4 at 27, 23 and 20 px; any other level draws
		// nothing.
		switch (level) {
			case 1:
				drawBall(g, 2, 27, x, y);
				return;
			case 2:
				drawBall(g, 3, 23, x, y);
				return;
			case 3:
				drawBall(g, 4, 20, x, y);
				break;
		}
	}

	// 绘制球瓶与球
	private void drawDeck(Graphics g) {
		// Paints the close-up: the ball at the current deck stage and the pins with their drift,
		// in an order that puts the ball in front of or behind the pin rows. columns[f] is the x
		// of pin frame f in images[10].
		int[] columns = new int[11];
		columns[1] = 48;
		columns[2] = 94;
		columns[3] = 131;
		columns[4] = 155;
		columns[5] = 169;
		columns[6] = 193;
		columns[7] = 230;
		columns[8] = 276;
		columns[9] = 155;
		columns[10] = 155;

		// 球瓶各帧的宽高
		int[][] pinSizes = {
				{48, 14},
				{46, 24},
				{37, 37},
				{24, 46},
				{14, 48},
				{24, 46},
				{37, 37},
				{46, 24},
				{48, 14},
				{14, 48},
				{14, 48}
		};
		int i;
		// pinFrame is clamped to 0..8 so it always names one of the listed frames.
		for (i = 10; i >= 1; i--) {
			if (pinFrame[i] < 0) {
				pinFrame[i] = 0;
			} else if (pinFrame[i] > 8) {
				pinFrame[i] = 8;
			}
		}
		switch (gutterSide) {
			case 1:
			case 2:
				// In a gutter the ball runs along the edge. deckStep 0 puts it at (-9, 59) on the
				// left or (185, 59) on the right, and each step moves it 8 pixels in and 8 up.
				drawDeckBall(g, gutterSide == 1 ? -9 + deckStep * 8 : 185 - deckStep * 8, 59 - deckStep * 8, deckStep < 3 ? 1 : 2);
				// First ball in a gutter: all ten pins are drawn. Second ball: only the pins the
				// first ball left.
				if (ballInFrame == 1) {
					for (i = 10; i >= 1; i--) {
						drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
					}
					return;
				} else if (ballInFrame == 2) {
					for (i = 10; i >= 1; i--) {
						if (firstBallDown[i] == 0) {
							drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
						}

					}
					return;
				}
				break;
			default:
				// First ball on the lane: at stages 0 and 1 the ball goes over every pin; at 2 and
				// 3 it goes over pins 4 to 10 and under pins 1 to 3; stage 5 draws pins only.
				if (ballInFrame == 1) {
					switch (deckStep) {
						case 0:
						case 1:
							for (i = 10; i >= 1; i--) {
								drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
							}
							drawDeckBall(g, ballTarget, 59 - deckStep * 8, 1);
							return;
						// 球位于前三个球瓶之间
						case 2:
						case 3:
							for (i = 10; i >= 4; i--) {
								drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
							}
							drawDeckBall(g, ballTarget, 59 - deckStep * 8, 2);
							for (i = 3; i >= 1; i--) {
								drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
							}
							return;
						case 4:
							// At deckStep 4 the ball is drawn first and every pin covers it.
							drawDeckBall(g, ballTarget, 59 - deckStep * 8, 3);
							for (i = 10; i >= 1; i--) {
								drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
							}
							return;
						default:
							for (i = 10; i >= 1; i--) {
								drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
							}
							return;
					}
				}
				// On the second ball only pins with firstBallDown 0 are shown, and the ball goes on
				// top.
				if (ballInFrame == 2) {
					for (i = 10; i >= 1; i--) {
						if (firstBallDown[i] == 0) {
							drawClippedImage(g, deckPinX[i] + pinOffsetX[i], deckPinY[i] + pinOffsetY[i], images[10], columns[pinFrame[i]], 0, pinSizes[pinFrame[i]][0], pinSizes[pinFrame[i]][1]);
						}
					}
					drawDeckBall(g, ballTarget, 59 - deckStep * 8, deckStep < 3 ? 1 : 2);
				}
				break;
		}
	}

	// 依据被击中球瓶的位移标记连带的球瓶
	private void markKnockOns(int pin, int shift, int depth) {
		// Each mark stores the pin number in its own slot, so a nonzero entry flags that pin.
		// firstBallKnockOns is used when ballInFrame is 1 and secondBallKnockOns otherwise, except for pin 5, which
		// always writes firstBallKnockOns. A positive shift means the pin moved right.
		if (pin == 1) {
			// Example: the head pin pushed right on the first ball flags pin 3, pushed left flags
			// pin 2.
			if (ballInFrame == 1) {
				if (shift > 0) {
					firstBallKnockOns[3] = 3;
					return;
				}
				firstBallKnockOns[2] = 2;
				return;
			}
			if (shift > 0) {
				secondBallKnockOns[3] = 3;
				if (depth > 15) {
					secondBallKnockOns[6] = 6;
					return;
				}
			} else {
				secondBallKnockOns[2] = 2;
				if (depth > 15) {
					secondBallKnockOns[4] = 4;
					return;
				}
			}
		} else if (pin == 2) {
			if (ballInFrame == 1) {
				if (depth <= knockOnDepth) {
					if (shift > 0) {
						firstBallKnockOns[3] = 3;
						firstBallKnockOns[5] = 5;
						return;
					}
					firstBallKnockOns[4] = 4;
					return;
				}
				if (shift > 0) {
					firstBallKnockOns[3] = 3;
					return;
				}
			} else if (depth <= knockOnDepth) {
				if (shift > 0) {
					secondBallKnockOns[3] = 3;
					secondBallKnockOns[5] = 5;
					if (10 < depth && depth <= 15) {
						if (shift > 10) {
							secondBallKnockOns[6] = 6;
							return;
						}
					} else if (depth > 15) {
						if (shift > 10) {
							secondBallKnockOns[9] = 9;
						}
						if (shift > 15) {
							secondBallKnockOns[10] = 10;
							return;
						}
					}
				} else {
					secondBallKnockOns[4] = 4;
					if (depth > 15) {
						secondBallKnockOns[7] = 7;
						return;
					}
				}
			} else if (shift > 0) {
				secondBallKnockOns[3] = 3;
				return;
			}

		} else if (pin == 3) {
			if (ballInFrame == 1) {
				if (depth <= knockOnDepth) {
					if (shift >= 0) {
						firstBallKnockOns[6] = 6;
						return;
					}
					firstBallKnockOns[2] = 2;
					firstBallKnockOns[5] = 5;
					return;
				}
				if (shift < 0) {
					firstBallKnockOns[2] = 2;
					return;
				}
			} else if (depth <= knockOnDepth) {
				if (shift >= 0) {
					secondBallKnockOns[6] = 6;
					if (depth > 15) {
						secondBallKnockOns[10] = 10;
						return;
					}
				} else {
					secondBallKnockOns[2] = 2;
					secondBallKnockOns[5] = 5;
					if (10 < depth && depth <= 15) {
						if (shift < -10) {
							secondBallKnockOns[4] = 4;
							return;
						}
					} else if (depth > 15) {
						if (shift < -10) {
							secondBallKnockOns[8] = 8;
						}
						if (shift < -15) {
							secondBallKnockOns[7] = 7;
							return;
						}
					}
				}
			} else if (shift < 0) {
				secondBallKnockOns[2] = 2;
				return;
			}

		} else if (pin == 4) {
			if (ballInFrame == 1) {
				if (depth <= knockOnDepth) {
					if (shift > 0) {
						firstBallKnockOns[8] = 8;
						return;
					}
					firstBallKnockOns[7] = 7;
					return;
				}
				if (shift > 5) {
					firstBallKnockOns[8] = 8;
					firstBallKnockOns[5] = 5;
					return;
				}
			} else if (depth <= knockOnDepth) {
				if (shift <= 0) {
					secondBallKnockOns[7] = 7;
					return;
				}
				secondBallKnockOns[8] = 8;
				if (depth > 10) {
					if (shift > 10) {
						secondBallKnockOns[9] = 9;
					}
					if (shift > 15) {
						secondBallKnockOns[10] = 10;
						return;
					}
				}
			} else if (shift > 5) {
				secondBallKnockOns[8] = 8;
				secondBallKnockOns[5] = 5;
				return;
			}

		} else if (pin == 5) {
			if (shift > 0) {
				firstBallKnockOns[9] = 9;
				if (shift > 5) {
					firstBallKnockOns[6] = 6;
					return;
				}
			} else {
				firstBallKnockOns[8] = 8;
				if (shift < -5) {
					firstBallKnockOns[4] = 4;
					return;
				}
			}

		} else if (pin == 6) {
			if (ballInFrame == 1) {
				if (depth < knockOnDepth) {
					if (shift >= 0) {
						firstBallKnockOns[10] = 10;
						return;
					}
					firstBallKnockOns[9] = 9;
					return;
				}
				if (shift < -5) {
					firstBallKnockOns[5] = 5;
					firstBallKnockOns[9] = 9;
					return;
				}
			} else if (depth < knockOnDepth) {
				if (shift >= 0) {
					secondBallKnockOns[10] = 10;
					return;
				}
				secondBallKnockOns[9] = 9;
				if (depth > 10) {
					if (shift < -10) {
						secondBallKnockOns[8] = 8;
					}
					if (shift < -15) {
						secondBallKnockOns[7] = 7;
						return;
					}
				}
			} else if (shift < -5) {
				secondBallKnockOns[5] = 5;
				secondBallKnockOns[9] = 9;
				return;
			}

		} else if (pin == 7) {
			if (ballInFrame == 1) {
				if (shift > 7) {
					firstBallKnockOns[8] = 8;
					return;
				}
			} else if (shift > 7) {
				secondBallKnockOns[8] = 8;
				return;
			}

		} else if (pin == 8) {
			if (ballInFrame == 1) {
				if (shift > 7) {
					firstBallKnockOns[9] = 9;
					return;
				}
				if (shift < -7) {
					firstBallKnockOns[7] = 7;
					return;
				}
			} else {
				if (shift > 7) {
					secondBallKnockOns[9] = 9;
					return;
				}
				if (shift < -7) {
					secondBallKnockOns[7] = 7;
					return;
				}
			}

		} else if (pin == 9) {
			if (ballInFrame == 1) {
				if (shift > 7) {
					firstBallKnockOns[10] = 10;
					return;
				}
				if (shift < -7) {
					firstBallKnockOns[8] = 8;
					return;
				}
			} else {
				if (shift > 7) {
					secondBallKnockOns[10] = 10;
					return;
				}
				if (shift < -7) {
					secondBallKnockOns[8] = 8;
					return;
				}
			}

		} else if (pin == 10) {
			if (ballInFrame == 1) {
				if (shift < -7) {
					firstBallKnockOns[9] = 9;
					return;
				}
			} else if (shift < -7) {
				secondBallKnockOns[9] = 9;
			}
		}

	}

	// 依据球瓶帧的变化随机生成纵向位移
	private int randomOffset(int i) {
		// The further the new frame is from the old one in pinLastFrame, the larger the drop: going
		// from 4 to 0 or 8 gives 29 to 34. Any pair not listed gives 0.
		int offset = 0;
		// Example: a pin going from frame 4 to frame 2 drops 6 to 11 px.
		if (pinLastFrame[i] == 4) {
			if (pinFrame[i] == 3 || pinFrame[i] == 5) {
				offset = Math.abs(random.nextInt()) % 3;
			} else if (pinFrame[i] == 2 || pinFrame[i] == 6) {
				offset = (Math.abs(random.nextInt()) % 6) + 6;
			} else if (pinFrame[i] == 1 || pinFrame[i] == 7) {
				offset = (Math.abs(random.nextInt()) % 6) + 19;
			} else if (pinFrame[i] == 0 || pinFrame[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 29;
			}
		} else if (pinLastFrame[i] == 3 || pinLastFrame[i] == 5) {
			if (pinFrame[i] == 2 || pinFrame[i] == 6) {
				offset = (Math.abs(random.nextInt()) % 6) + 4;
			} else if (pinFrame[i] == 1 || pinFrame[i] == 7) {
				offset = (Math.abs(random.nextInt()) % 6) + 17;
			} else if (pinFrame[i] == 0 || pinFrame[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 27;
			}
		} else if (pinLastFrame[i] == 2 || pinLastFrame[i] == 6) {
			if (pinFrame[i] == 1 || pinFrame[i] == 7) {
				offset = (Math.abs(random.nextInt()) % 6) + 8;
			} else if (pinFrame[i] == 0 || pinFrame[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 18;
			}
		} else if (pinLastFrame[i] == 1 || pinLastFrame[i] == 7) {
			if (pinFrame[i] == 0 || pinFrame[i] == 8) {
				offset = (Math.abs(random.nextInt()) % 6) + 5;
			}
		} else if (pinLastFrame[i] == 0) {
			offset = 0;
		}
		return offset;
	}

	// 随机移动被击中的球瓶
	private void knockPin(int i) {
		// Drift limits of 3 to 14 px for this hit.
		int maxShift = Math.abs(random.nextInt()) % 12 + 3;
		int maxFall = Math.abs(random.nextInt()) % 12 + 3;
		if (pocketHit == 1) {
			knockOnDepth = 0;
		} else {
			// knockOnDepth is never positive: 0 when pocketHit is 1, else -1 to -8. markKnockOns
			// compares the pin's pinDepth with it.
			knockOnDepth = -(Math.abs(random.nextInt()) % 8 + 1);
		}
		// After two earlier frames with p1Strike 1, shift and fall limits become 2 to 12 and
		// the drop -1 to -10. p1Frame above 2 keeps p1Frame - 2 at 1 or more.
		if (p1Frame > 2 && p1Strike[p1Frame - 2] == 1 && p1Strike[p1Frame - 1] == 1) {
			maxShift = Math.abs(random.nextInt()) % 11 + 2;
			maxFall = Math.abs(random.nextInt()) % 11 + 2;
			knockOnDepth = -(Math.abs(random.nextInt()) % 10 + 1);
		}
		if (i == 1) {
			// Overwrites ballTarget with the limit for this pin's row, and drawDeck later draws
			// the ball at this x.
			ballTarget = rowOneX;
		} else if (2 <= i && i <= 3) {
			ballTarget = rowTwoX;
		} else if (4 <= i && i <= 6) {
			ballTarget = rowThreeX;
		} else if (7 <= i && i <= 10) {
			ballTarget = rowFourX;
		}
		// Ball left of the pin's area (x + 7): the pin tips toward frame 0 and drifts right;
		// otherwise it tips toward frame 8 and drifts left.
		if (ballTarget < deckPinX[i] + 7) {
			if (pinLastFrame[i] == 4 || pinLastFrame[i] == 3) {
				pinFrame[i] = Math.abs(random.nextInt()) % 3 + 2;
				// randomOffset compares the old frame in pinLastFrame with the new pinFrame, so it
				// must run after pinFrame is set and before pinLastFrame is updated.
				pinOffsetY[i] += randomOffset(i);
				// When the new frame equals the old one, pinLastFrame still moves one step on, so
				// the next hit tips the pin further.
				if (pinFrame[i] == pinLastFrame[i]) {
					pinLastFrame[i] = pinLastFrame[i] - 1;
				} else {
					pinLastFrame[i] = pinFrame[i];
				}
			} else if (pinLastFrame[i] == 0) {
				pinFrame[i] = 0;
				pinLastFrame[i] = pinFrame[i];
			} else {
				// Picks a frame from 0 to pinLastFrame, so a pin on this side only tips further
				// toward frame 0.
				pinFrame[i] = Math.abs(random.nextInt()) % (pinLastFrame[i] + 1);
				pinOffsetY[i] += randomOffset(i);
				pinLastFrame[i] = pinFrame[i];
			}
			pinOffsetX[i] += (Math.abs(random.nextInt()) % maxShift);
		} else {
			if (pinLastFrame[i] == 4 || pinLastFrame[i] == 5) {
				pinFrame[i] = Math.abs(random.nextInt()) % 3 + 4;
				pinOffsetY[i] += randomOffset(i);
				if (pinFrame[i] == pinLastFrame[i]) {
					pinLastFrame[i] = pinLastFrame[i] + 1;
				} else {
					pinLastFrame[i] = pinFrame[i];
				}
			} else if (pinLastFrame[i] == 8) {
				pinFrame[i] = 8;
				pinLastFrame[i] = pinFrame[i];
			} else {
				// Picks a frame from pinLastFrame to 8, so a pin on this side only tips further
				// toward frame 8.
				pinFrame[i] = Math.abs(random.nextInt()) % (9 - pinLastFrame[i]) + pinLastFrame[i];
				pinOffsetY[i] += randomOffset(i);
				pinLastFrame[i] = pinFrame[i];
			}
			pinOffsetX[i] -= (Math.abs(random.nextInt()) % maxShift);
		}
		// pinDepth only decreases here, and markKnockOns sees offsets summed over all hits so far.
		pinDepth[i] -= (Math.abs(random.nextInt()) % maxFall);
		markKnockOns(i, pinOffsetX[i], pinDepth[i]);
	}

	// 移动被击中的球瓶后重绘
	private void moveHitPins(Graphics g) {
		int i;
		// pinsMoved ends as 1 only if at least one pin moved during this call.
		pinsMoved = 0;
		for (i = 0; i <= 10; i++) {
			if (ballInFrame == 1) {
				// On the first ball every listed pin moves. With deckStep 5, its slot in
				// firstBallDown is set to its index.
				if (knockedPins[i] != 0) {
					// knockedPins[i] holds i when it is set, so the pin passed on is pin i itself.
					knockPin(knockedPins[i]);
					pinsMoved = 1;
					if (deckStep == 5) {
						firstBallDown[i] = i;
					}
				}
			} else {
				// On the second ball, pins already flagged in firstBallDown stay still.
				if (firstBallDown[i] == 0) {
					if (knockedPins[i] > 0) {
						knockPin(knockedPins[i]);
						pinsMoved = 1;
					}
				}
			}
		}
		drawDeck(g);
	}

    private int curveBallTarget() {
        // Example: tilt 3 at deck stage 1 moves a target of 80 to 74, and tilt -2 moves it to 84.
        if (tilt == 4) {
            ballTarget -= 7;
        } else if (tilt == 3) {
            ballTarget -= 6;
        } else if (tilt == 2) {
            ballTarget -= 4;
        } else if (tilt == 1) {
            ballTarget -= 2;
        } else if (tilt == 0) {
            ballTarget -= 0;
        } else if (tilt == -1) {
            ballTarget += 2;
        } else if (tilt == -2) {
            ballTarget += 4;
        } else if (tilt == -3) {
            ballTarget += 6;
        } else if (tilt == -4) {
            ballTarget += 8;
        }
        // Each stage has its own bounds. Below the lower bound gutterSide becomes 1, above the
        // upper bound it becomes 2, and in between it keeps its old value. Stages above 4 only get
        // the tilt shift.
        if (deckStep == 0) {
            if (ballTarget < -13) {
                gutterSide = 1;
            } else if (ballTarget > 188) {
                gutterSide = 2;
            }
        } else if (deckStep == 1) {
            if (ballTarget < 5) {
                gutterSide = 1;
            } else if (ballTarget > 178) {
                gutterSide = 2;
            }
        } else if (deckStep == 2) {
            if (ballTarget < 11) {
                gutterSide = 1;
            } else if (ballTarget > 170) {
                gutterSide = 2;
            }
        } else if (deckStep == 3) {
            if (ballTarget < 18) {
                gutterSide = 1;
            } else if (ballTarget > 156) {
                gutterSide = 2;
            }
        } else if (deckStep == 4) {
            if (ballTarget < 25) {
                gutterSide = 1;
            } else if (ballTarget > 150) {
                gutterSide = 2;
            }
        }
        return ballTarget;
    }

    private void applyKnockOns() {
        // Only nonzero template entries are copied, so a zero never clears a mark already in
        // knockedPins. Both templates need at least 11 entries, because index 0 is copied too.
        if (ballInFrame == 1) {
            for (int i = 0; i <= 10; i++) {
                if (firstBallKnockOns[i] != 0) {
                    knockedPins[i] = firstBallKnockOns[i];
                }
            }
        } else {
            for (int i = 0; i <= 10; i++) {
                if (secondBallKnockOns[i] != 0) {
                    knockedPins[i] = secondBallKnockOns[i];
                }
            }
        }
    }

    private void paintDeck(Graphics graphics) {
        // One close-up stage per call. Stage 0 checks the head pin, stages 1 to 3 shift the ball
        // by the tilt and mark the pins of rows two to four it crosses, and stages 4 and 5 only
        // shift. Each stage copies pending knock-ons first and then moves every marked pin.
        int imageIndex = 0;
        switch (backgroundIndex) {
            case 0:
                imageIndex = 28;
                break;
            case 1:
                imageIndex = 38;
                break;
            case 2:
                imageIndex = 39;
                break;
            case 3:
                imageIndex = 40;
                break;
        }
        drawClippedImage(graphics, 0, 0, images[imageIndex], 0, 0, images[imageIndex].getWidth(), images[imageIndex].getHeight());
        switch (deckStep) {
            case 0:
                int v = ballTarget;
                this.rowOneX = ballTarget;
                applyKnockOns();
                // Both ends of this range are inclusive, unlike the half-open bands of later
                // stages. pocketHit is set only inside this range, so outside it the previous
                // value stays.
                if (67 <= v && v <= 106) {
                    knockedPins[1] = 1;
                    // Example: ballTarget 78 hits pin 1 in a pocket band, 88 hits pin 1 outside
                    // them, and 60 misses it.
                    if ((74 <= v && v < 81) || (95 <= v && v < 102)) {
                        pocketHit = 1;
                    } else {
                        pocketHit = 0;
                    }
                }
                moveHitPins(graphics);
                break;
            case 1:
                int pos = curveBallTarget();
                this.rowTwoX = pos;
                applyKnockOns();
                // Example: 85 lies in 82 to 91 and marks pins 2 and 3, 120 marks only pin 3, and
                // 130 marks neither.
                if (52 <= pos && pos < 82) {
                    knockedPins[2] = 2;
                } else if (82 <= pos && pos < 92) {
                    knockedPins[2] = 2;
                    knockedPins[3] = 3;
                } else if (92 <= pos && pos < 122) {
                    knockedPins[3] = 3;
                }
                moveHitPins(graphics);
                break;
            case 2:
                int pos2 = curveBallTarget();
                this.rowThreeX = pos2;
                applyKnockOns();
                if (37 <= pos2 && pos2 < 67) {
                    knockedPins[4] = 4;
                } else if (67 <= pos2 && pos2 < 77) {
                    knockedPins[4] = 4;
                    knockedPins[5] = 5;
                } else if (77 <= pos2 && pos2 < 97) {
                    knockedPins[5] = 5;
                } else if (97 <= pos2 && pos2 < 107) {
                    knockedPins[5] = 5;
                    knockedPins[6] = 6;
                } else if (107 <= pos2 && pos2 < 137) {
                    knockedPins[6] = 6;
                }
                moveHitPins(graphics);
                break;
            case 3:
                int pos3 = curveBallTarget();
                this.rowFourX = pos3;
                applyKnockOns();
                // Row four covers 25 to 149: a target of 57 marks pins 7 and 8, and 100 marks pin
                // 9.
                if (25 <= pos3 && pos3 < 54) {
                    knockedPins[7] = 7;
                } else if (54 <= pos3 && pos3 < 60) {
                    knockedPins[7] = 7;
                    knockedPins[8] = 8;
                } else if (60 <= pos3 && pos3 < 84) {
                    knockedPins[8] = 8;
                } else if (84 <= pos3 && pos3 < 90) {
                    knockedPins[8] = 8;
                    knockedPins[9] = 9;
                } else if (90 <= pos3 && pos3 < 114) {
                    knockedPins[9] = 9;
                } else if (114 <= pos3 && pos3 < 120) {
                    knockedPins[9] = 9;
                    knockedPins[10] = 10;
                } else if (120 <= pos3 && pos3 < 150) {
                    knockedPins[10] = 10;
                }
                applyKnockOns();
                moveHitPins(graphics);
                break;
            case 4:
            // Stages 4 and 5 only shift the target and may set gutterSide. They store no limit and
            // mark no pins.
            case 5:
                curveBallTarget();
                moveHitPins(graphics);
                break;
        }
    }

    private void tallyP1FirstBall() {
        int count = 0;
        // Only indexes 1 to 10 are counted. A count of 10 flags the frame in p1Strike.
        for (int k = 10; k >= 1; k--) {
            if (knockedPins[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            p1Strike[p1Frame] = 1;
        }
        p1FirstBall[p1Frame] = count;
    }

    private void tallyP2FirstBall() {
        int count = 0;
        for (int k = 10; k >= 1; k--) {
            if (knockedPins[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            p2Strike[p2Frame] = 1;
        }
        p2FirstBall[p2Frame] = count;
    }

    private void tallyP1SecondBall() {
        int count = 0;
        for (int k = 10; k >= 1; k--) {
            if (knockedPins[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            p1Spare[p1Frame] = 1;
        }
        // Must run after tallyP1FirstBall for the same p1Frame, because the count here covers every pin
        // marked so far and the first ball's count is subtracted. Example: 7 after the first ball
        // and 9 now gives p1SecondBall = 2. A full rack also sets the p1Spare flag.
        p1SecondBall[p1Frame] = count - p1FirstBall[p1Frame];
    }

    private void tallyP2SecondBall() {
        int count = 0;
        for (int k = 10; k >= 1; k--) {
            if (knockedPins[k] > 0) {
                count++;
            }
        }
        if (count == 10) {
            p2Spare[p2Frame] = 1;
        }
        // Same rule for the second player: tallyP2FirstBall must fill p2FirstBall[p2Frame] first. Example: 6
        // then 10 gives p2SecondBall = 4 and sets the p2Spare entry.
        p2SecondBall[p2Frame] = count - p2FirstBall[p2Frame];
    }

    private static void drawTopPanel(Graphics graphics) {
        // Draws one sheet grid at y 71: two lines of five frames, 25 px each except the 37 px
        // fifth, each with a small box for the second ball, and the last frame with three boxes.
        graphics.setColor(16777215);
        graphics.drawRect(18, 71, 137, 50);
        for (int i = 0; i < 4; i++) {
            graphics.drawLine(18 + (i * 25) + 25, 71, 18 + (i * 25) + 25, 121);
            graphics.drawLine(18 + (i * 25) + 12, 71, 18 + (i * 25) + 12, 84);
            graphics.drawLine(18 + (i * 25) + 12, 96, 18 + (i * 25) + 12, 109);
            graphics.drawLine(18 + (i * 25) + 12, 84, 18 + (i * 25) + 25, 84);
            graphics.drawLine(18 + (i * 25) + 12, 109, 18 + (i * 25) + 25, 109);
        }
        graphics.drawLine(18, 96, 155, 96);
        graphics.drawLine(143, 71, 143, 84);
        graphics.drawLine(130, 96, 130, 109);
        graphics.drawLine(143, 96, 143, 109);
        graphics.drawLine(143, 84, 155, 84);
        graphics.drawLine(130, 109, 155, 109);
    }

    private static void drawBothPanels(Graphics graphics) {
        // The same grid twice, at y 71 and 144; the 73 px gap is the offset setCellRows uses for
        // the lower sheet.
        graphics.setColor(16777215);
        graphics.drawRect(18, 71, 137, 50);
        graphics.drawRect(18, 144, 137, 50);
        for (int i = 0; i < 4; i++) {
            graphics.drawLine(18 + (i * 25) + 25, 71, 18 + (i * 25) + 25, 121);
            graphics.drawLine(18 + (i * 25) + 12, 71, 18 + (i * 25) + 12, 84);
            graphics.drawLine(18 + (i * 25) + 12, 96, 18 + (i * 25) + 12, 109);
            graphics.drawLine(18 + (i * 25) + 12, 84, 18 + (i * 25) + 25, 84);
            graphics.drawLine(18 + (i * 25) + 12, 109, 18 + (i * 25) + 25, 109);
            graphics.drawLine(18 + (i * 25) + 25, 144, 18 + (i * 25) + 25, 194);
            graphics.drawLine(18 + (i * 25) + 12, 144, 18 + (i * 25) + 12, 157);
            graphics.drawLine(18 + (i * 25) + 12, 169, 18 + (i * 25) + 12, 182);
            graphics.drawLine(18 + (i * 25) + 12, 157, 18 + (i * 25) + 25, 157);
            graphics.drawLine(18 + (i * 25) + 12, 182, 18 + (i * 25) + 25, 182);
        }
        graphics.drawLine(18, 96, 155, 96);
        graphics.drawLine(18, 169, 155, 169);
        graphics.drawLine(143, 71, 143, 84);
        graphics.drawLine(130, 96, 130, 109);
        graphics.drawLine(143, 96, 143, 109);
        graphics.drawLine(143, 84, 155, 84);
        graphics.drawLine(130, 109, 155, 109);
        graphics.drawLine(143, 144, 143, 157);
        graphics.drawLine(130, 169, 130, 182);
        graphics.drawLine(143, 169, 143, 182);
        graphics.drawLine(143, 157, 155, 157);
        graphics.drawLine(130, 182, 155, 182);
    }

    /**
     * The offset stays in force for every later draw until this is called again. An offset of 73
     * moves the cells from the sheet at y 71 to the one at y 144. Rows 0-4 sit on the upper line
     * of frames and rows 5-9 on the lower. thirdBallCell[0] is the last frame's third box.
     */
    private static void setCellRows(int rowOffset) {
        for (int r = 0; r < 5; r++) {
            firstBallCells[r][1] = 75 + rowOffset;
            secondBallCells[r][1] = 75 + rowOffset;
        }
        for (int r = 5; r < 10; r++) {
            firstBallCells[r][1] = 100 + rowOffset;
            secondBallCells[r][1] = 100 + rowOffset;
        }
        thirdBallCell[0][1] = 100 + rowOffset;
        for (int r = 0; r < 5; r++) {
            digitCoords[r][1] = 87 + rowOffset;
        }
        for (int r = 5; r < 10; r++) {
            digitCoords[r][1] = 112 + rowOffset;
        }
    }

    private void drawP1Sheet(Graphics graphics) {
        // Draws the first player's marks and totals for frames 0 to p1Frame at the cells
        // setCellRows last set. Ball counts come from a digit strip at 6 px per glyph: count n at
        // x n * 6 and a count of 0 at x 60. A strike or spare frame's total is drawn by a later
        // frame whose balls complete its bonus.
        int imageIndex;
        if (backgroundIndex == 0 || backgroundIndex == 3) {
            imageIndex = 37;
        } else {
            imageIndex = 25;
        }
        // Runs through p1Frame inclusive. Frame 9's ball marks are drawn after the loop, but its
        // running total still goes through the rules below.
        for (int idx = 0; idx <= p1Frame; idx++) {
            if (idx != 9) {
                // images[13] marks a strike and images[14] a spare, both in the second-ball cell.
                if (p1Strike[idx] == 1) {
                    graphics.drawImage(images[13], secondBallCells[idx][0] - 3, secondBallCells[idx][1] - 3, anchorTopLeft);
                } else if (p1Spare[idx] == 1) {
                    if (p1FirstBall[idx] == 0) {
                        drawClippedImage(graphics, firstBallCells[idx][0], firstBallCells[idx][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, firstBallCells[idx][0], firstBallCells[idx][1], images[imageIndex], p1FirstBall[idx] * 6, 0, 6, 7);
                    }
                    graphics.drawImage(images[14], secondBallCells[idx][0] - 3, secondBallCells[idx][1] - 3, anchorTopLeft);
                } else {
                    if (p1FirstBall[idx] == 0) {
                        drawClippedImage(graphics, firstBallCells[idx][0], firstBallCells[idx][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, firstBallCells[idx][0], firstBallCells[idx][1], images[imageIndex], p1FirstBall[idx] * 6, 0, 6, 7);
                    }
                    if (p1SecondBall[idx] == 0) {
                        drawClippedImage(graphics, secondBallCells[idx][0], secondBallCells[idx][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, secondBallCells[idx][0], secondBallCells[idx][1], images[imageIndex], p1SecondBall[idx] * 6, 0, 6, 7);
                    }
                }
            }
            // An open frame's total is final, and it also completes the previous spare or strike
            // and, after two strikes, the one before that.
            if (p1Strike[idx] == 0 && p1Spare[idx] == 0) {
                if (idx == 0) {
                    p1Total[idx] = p1RunningTotal[idx];
                }
                drawNumber(graphics, idx, p1Total[idx]);
                if (idx > 0 && (p1Strike[idx - 1] == 1 || p1Spare[idx - 1] == 1)) {
                    drawNumber(graphics, idx - 1, p1Total[idx - 1]);
                    if (idx > 1 && p1Strike[idx - 1] == 1 && p1Strike[idx - 2] == 1) {
                        drawNumber(graphics, idx - 2, p1Total[idx - 2]);
                    }
                }
            } else if (p1Spare[idx] != 1) {
                if (p1Strike[idx] == 1) {
                    if (idx > 0 && p1Spare[idx - 1] == 1) {
                        drawNumber(graphics, idx - 1, p1Total[idx - 1]);
                    }
                    if (idx > 1 && p1Strike[idx - 1] == 1 && p1Strike[idx - 2] == 1) {
                        drawNumber(graphics, idx - 2, p1Total[idx - 2]);
                    }
                }
            } else if (idx > 0 && (p1Spare[idx - 1] == 1 || p1Strike[idx - 1] == 1)) {
                drawNumber(graphics, idx - 1, p1Total[idx - 1]);
                if (idx > 1 && p1Strike[idx - 1] == 1 && p1Strike[idx - 2] == 1) {
                    drawNumber(graphics, idx - 2, p1Total[idx - 2]);
                }
            }
        }
        if (p1Frame == 9) {
            int rowY;
            if (this.playMode == 1 || this.playMode == 2) {
                // This player's three-box tenth-frame grid goes in the top row when humanPlayer is
                // 0.
                if (humanPlayer == 0) {
                    rowY = 71;
                } else {
                    rowY = 144;
                }
                graphics.setColor(16777215);
                graphics.drawRect(118, rowY + 25, 37, 25);
                graphics.drawLine(130, rowY + 25, 130, rowY + 38);
                graphics.drawLine(143, rowY + 25, 143, rowY + 38);
                graphics.drawLine(130, rowY + 38, 155, rowY + 38);
            }
            // After a first-ball strike, a p1SecondBall[9] of 10 is drawn as a second strike, and the
            // third box is drawn unless tenthFrameBall is 3. Any other second ball is shown only once
            // tenthFrameBall is 4.
            if (p1FirstBall[9] == 10) {
                graphics.drawImage(images[13], firstBallCells[9][0] - 3, firstBallCells[9][1] - 3, anchorTopLeft);
                if (p1SecondBall[9] == 10) {
                    graphics.drawImage(images[13], secondBallCells[9][0] - 3, secondBallCells[9][1] - 3, anchorTopLeft);
                    if (p1ThirdBall[9] == 10) {
                        graphics.drawImage(images[13], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorTopLeft);
                    } else if (tenthFrameBall != 3) {
                        if (p1ThirdBall[9] == 0) {
                            drawClippedImage(graphics, thirdBallCell[0][0], thirdBallCell[0][1], images[imageIndex], 60, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, thirdBallCell[0][0], thirdBallCell[0][1], images[imageIndex], p1ThirdBall[9] * 6, 0, 6, 7);
                        }
                    }
                } else if (tenthFrameBall == 4) {
                    if (p1SecondBall[9] == 0) {
                        drawClippedImage(graphics, secondBallCells[9][0], secondBallCells[9][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, secondBallCells[9][0], secondBallCells[9][1], images[imageIndex], p1SecondBall[9] * 6, 0, 6, 7);
                    }
                    if (p1SecondBall[9] + p1ThirdBall[9] == 10) {
                        graphics.drawImage(images[14], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorTopLeft);
                    } else if (p1ThirdBall[9] == 0) {
                        drawClippedImage(graphics, thirdBallCell[0][0], thirdBallCell[0][1], images[imageIndex], 60, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, thirdBallCell[0][0], thirdBallCell[0][1], images[imageIndex], p1ThirdBall[9] * 6, 0, 6, 7);
                    }
                }
            } else {
                if (p1FirstBall[9] == 0) {
                    drawClippedImage(graphics, firstBallCells[9][0], firstBallCells[9][1], images[imageIndex], 60, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, firstBallCells[9][0], firstBallCells[9][1], images[imageIndex], p1FirstBall[9] * 6, 0, 6, 7);
                }
                // A spare in the tenth frame opens the third box, drawn under the same tenthFrameBall
                // rule. An open tenth frame shows only two boxes.
                if (p1FirstBall[9] + p1SecondBall[9] == 10) {
                    graphics.drawImage(images[14], secondBallCells[9][0] - 3, secondBallCells[9][1] - 3, anchorTopLeft);
                    if (p1ThirdBall[9] == 10) {
                        graphics.drawImage(images[13], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorTopLeft);
                    } else if (tenthFrameBall != 3) {
                        if (p1ThirdBall[9] == 0) {
                            drawClippedImage(graphics, thirdBallCell[0][0], thirdBallCell[0][1], images[imageIndex], 60, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, thirdBallCell[0][0], thirdBallCell[0][1], images[imageIndex], p1ThirdBall[9] * 6, 0, 6, 7);
                        }
                    }
                } else if (p1SecondBall[9] == 0) {
                    drawClippedImage(graphics, secondBallCells[9][0], secondBallCells[9][1], images[imageIndex], 60, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, secondBallCells[9][0], secondBallCells[9][1], images[imageIndex], p1SecondBall[9] * 6, 0, 6, 7);
                }
            }
            // The tenth frame's total is drawn only when tenthFrameBall is 4.
            if (tenthFrameBall == 4) {
                drawNumber(graphics, 9, p1Total[9]);
            }
        }
    }

    private void drawNumber(Graphics graphics, int cell, int value) {
        int imageIndex;
        // Same strip choice as drawP1Sheet: image 37 on backgrounds 0 and 3, image 25 otherwise.
        if (backgroundIndex == 0 || backgroundIndex == 3) {
            imageIndex = 37;
        } else {
            imageIndex = 25;
        }
        // Example: 147 draws 1 at x - 6, 4 at x and 7 at x + 6; 25 draws 2 at x - 4 and 5 at x +
        // 3.
        if (value < 10) {
            drawClippedImage(graphics, digitCoords[cell][0], digitCoords[cell][1], images[imageIndex], value * 6, 0, 6, 7);
        } else if (10 <= value && value < 100) {
            drawClippedImage(graphics, digitCoords[cell][0] - 4, digitCoords[cell][1], images[imageIndex], (value / 10) * 6, 0, 6, 7);
            drawClippedImage(graphics, digitCoords[cell][0] + 3, digitCoords[cell][1], images[imageIndex], (value % 10) * 6, 0, 6, 7);
        } else if (100 <= value) {
            drawClippedImage(graphics, digitCoords[cell][0] - 6, digitCoords[cell][1], images[imageIndex], (value / 100) * 6, 0, 6, 7);
            drawClippedImage(graphics, digitCoords[cell][0], digitCoords[cell][1], images[imageIndex], ((value % 100) / 10) * 6, 0, 6, 7);
            drawClippedImage(graphics, digitCoords[cell][0] + 6, digitCoords[cell][1], images[imageIndex], (value % 10) * 6, 0, 6, 7);
        }
    }

	public final void hideNotify() {}

	/**
	 * Redraws the ball cells and frame totals for the second player's sheet, for
	 * frames 0 through p2Frame. The tenth frame is drawn separately after the loop.
	 */
	private void drawP2Sheet(Graphics g) {
		int imgIdx;
		if (backgroundIndex == 0 || backgroundIndex == 3) {
			imgIdx = 37;
		} else {
			imgIdx = 25;
		}
		for (int i = 0; i <= p2Frame; i++) {
			if (i != 9) {
				if (p2Strike[i] == 1) {
					g.drawImage(images[13], secondBallCells[i][0] - 3, secondBallCells[i][1] - 3, anchorTopLeft);
				} else if (p2Spare[i] == 1) {
					if (p2FirstBall[i] == 0) {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								p2FirstBall[i] * 6, 0, 6, 7);
					}
					g.drawImage(images[14], secondBallCells[i][0] - 3, secondBallCells[i][1] - 3, anchorTopLeft);
				} else {
					if (p2FirstBall[i] == 0) {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, firstBallCells[i][0], firstBallCells[i][1], images[imgIdx],
								p2FirstBall[i] * 6, 0, 6, 7);
					}
					if (p2SecondBall[i] == 0) {
						drawClippedImage(g, secondBallCells[i][0], secondBallCells[i][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, secondBallCells[i][0], secondBallCells[i][1],
								images[imgIdx], p2SecondBall[i] * 6, 0, 6, 7);
					}
				}
			}
			if (p2Strike[i] == 0 && p2Spare[i] == 0) {
				if (i == 0) {
					// computeP2Totals never writes p2Total[0] for frame 0, so it is copied
					// here. Without this copy an open first frame shows a stale total.
					p2Total[i] = p2RunningTotal[i];
				}
				drawNumber(g, i, p2Total[i]);
				if (i > 0 && (p2Strike[i - 1] == 1 || p2Spare[i - 1] == 1)) {
					drawNumber(g, i - 1, p2Total[i - 1]);
					if (i > 1) {
						if (p2Strike[i - 1] == 1 && p2Strike[i - 2] == 1) {
							drawNumber(g, i - 2, p2Total[i - 2]);
						}
					}
				}
			} else if (p2Spare[i] == 1) {
				if (i > 0) {
					if (p2Spare[i - 1] == 1 || p2Strike[i - 1] == 1) {
						drawNumber(g, i - 1, p2Total[i - 1]);
						if (i > 1) {
							if (p2Strike[i - 1] == 1 && p2Strike[i - 2] == 1) {
								drawNumber(g, i - 2, p2Total[i - 2]);
							}
						}
					}
				}
			} else if (p2Strike[i] == 1) {
				if (i > 0) {
					if (p2Spare[i - 1] == 1) {
						drawNumber(g, i - 1, p2Total[i - 1]);
					}
					if (i > 1) {
						if (p2Strike[i - 1] == 1 && p2Strike[i - 2] == 1) {
							drawNumber(g, i - 2, p2Total[i - 2]);
						}
					}
				}
			}
		}
		if (p2Frame == 9) {
			if (playMode == 1 || playMode == 2) {
				int rowY;
				// This player's tenth-frame grid is in the top row when humanPlayer is 1.
				if (humanPlayer == 1) {
					rowY = 71;
				} else {
					rowY = 144;
				}
				g.setColor(16777215);
				g.drawRect(118, 25 + rowY, 37, 25);
				g.drawLine(130, 25 + rowY, 130, 38 + rowY);
				g.drawLine(143, 25 + rowY, 143, 38 + rowY);
				g.drawLine(130, 38 + rowY, 155, 38 + rowY);
			}
			if (p2FirstBall[9] == 10) {
				g.drawImage(images[13], firstBallCells[9][0] - 3, firstBallCells[9][1] - 3, anchorTopLeft);
				if (p2SecondBall[9] == 10) {
					g.drawImage(images[13], secondBallCells[9][0] - 3, secondBallCells[9][1] - 3, anchorTopLeft);
					if (p2ThirdBall[9] == 10) {
						g.drawImage(images[13], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorTopLeft);
					} else if (tenthFrameBall != 3) {
						if (p2ThirdBall[9] == 0) {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], 60, 0, 6, 7);
						} else {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], p2ThirdBall[9] * 6, 0, 6, 7);
						}
					}
				} else if (tenthFrameBall == 4) {
					if (p2SecondBall[9] == 0) {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								p2SecondBall[9] * 6, 0, 6, 7);
					}
					if (p2SecondBall[9] + p2ThirdBall[9] == 10) {
						g.drawImage(images[14], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorTopLeft);
					} else {
						if (p2ThirdBall[9] == 0) {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], 60, 0, 6, 7);
						} else {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], p2ThirdBall[9] * 6, 0, 6, 7);
						}
					}
				}
			} else {
				if (p2FirstBall[9] == 0) {
					drawClippedImage(g, firstBallCells[9][0], firstBallCells[9][1], images[imgIdx], 60,
							0, 6, 7);
				} else {
					drawClippedImage(g, firstBallCells[9][0], firstBallCells[9][1], images[imgIdx],
							p2FirstBall[9] * 6, 0, 6, 7);
				}
				if (p2FirstBall[9] + p2SecondBall[9] == 10) {
					g.drawImage(images[14], secondBallCells[9][0] - 3, secondBallCells[9][1] - 3, anchorTopLeft);
					if (p2ThirdBall[9] == 10) {
						g.drawImage(images[13], thirdBallCell[0][0] - 3, thirdBallCell[0][1] - 3, anchorTopLeft);
					} else if (tenthFrameBall != 3) {
						if (p2ThirdBall[9] == 0) {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], 60, 0, 6, 7);
						} else {
							drawClippedImage(g, thirdBallCell[0][0], thirdBallCell[0][1],
									images[imgIdx], p2ThirdBall[9] * 6, 0, 6, 7);
						}
					}
				} else {
					if (p2SecondBall[9] == 0) {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								60, 0, 6, 7);
					} else {
						drawClippedImage(g, secondBallCells[9][0], secondBallCells[9][1], images[imgIdx],
								p2SecondBall[9] * 6, 0, 6, 7);
					}
				}
			}
			// The tenth-frame total is drawn only when tenthFrameBall is 4.
			if (tenthFrameBall == 4) {
				drawNumber(g, 9, p2Total[9]);
			}
		}
	}

	/**
	 * Computes the running totals for the first player's sheet, using the same steps and write
	 * order as computeP2Totals. It recomputes every frame from 0 up to p1Frame on each call.
	 */
	private void computeP1Totals() {
		for (int i = 0; i <= p1Frame; i++) {
			// For frame 9 this value is replaced further down by a sum that includes p1ThirdBall.
			p1FramePins[i] = p1FirstBall[i] + p1SecondBall[i];
			// Example: a strike then 3 and 4 makes frame 1 set p1Total[0] = 10 + 7 = 17 and
			// p1Total[1] = 24. Two strikes then 3 and 4 give 23, 40 and 47.
			if (i == 0) {
				p1RunningTotal[i] = p1FramePins[i];
			} else if (1 <= i && i <= 8) {
				// p1Strike and p1Spare act as the strike and spare flags (value 1).
				// p1RunningTotal is the provisional running total and p1Total the final one.
				if (p1Strike[i] == 1) {
					if (p1Strike[i - 1] == 1) {
						if (i >= 2) {
							if (p1Strike[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1] + p1FramePins[i];
							} else if (p1Spare[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
							}
							p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
						}
						p1Total[i - 1] = p1RunningTotal[i - 1] + p1FramePins[i];
						p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					} else if (p1Spare[i - 1] == 1) {
						if (i >= 2) {
							if (p1Strike[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
							} else if (p1Spare[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FirstBall[i - 1];
							}
							p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
						}
						p1Total[i - 1] = p1RunningTotal[i - 1] + p1FramePins[i];
						p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					} else {
						p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					}
				} else if (p1Spare[i] == 1) {
					if (p1Strike[i - 1] == 1) {
						if (i >= 2) {
							if (p1Strike[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1] + p1FirstBall[i];
							} else if (p1Spare[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
							}
							p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
						}
						p1Total[i - 1] = p1RunningTotal[i - 1] + p1FramePins[i];
						p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					} else if (p1Spare[i - 1] == 1) {
						if (i >= 2) {
							if (p1Strike[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
							} else if (p1Spare[i - 2] == 1) {
								p1Total[i - 2] = p1RunningTotal[i - 2] + p1FirstBall[i - 1];
							}
							p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
						}
						p1Total[i - 1] = p1RunningTotal[i - 1] + p1FirstBall[i];
						p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					} else {
						p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					}
				} else if (p1Strike[i - 1] == 1) {
					if (i >= 2) {
						if (p1Strike[i - 2] == 1) {
							p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1] + p1FirstBall[i];
						} else if (p1Spare[i - 2] == 1) {
							p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
						}
						p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
					}
					p1Total[i - 1] = p1RunningTotal[i - 1] + p1FramePins[i];
					p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					p1Total[i] = p1RunningTotal[i];
				} else if (p1Spare[i - 1] == 1) {
					// Example: a spare of 6 + 4 then 3 + 2 gives p1Total[0] = 10 + 3 = 13 and
					// p1Total[1] = 18.
					if (i >= 2) {
						if (p1Strike[i - 2] == 1) {
							p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
						} else if (p1Spare[i - 2] == 1) {
							p1Total[i - 2] = p1RunningTotal[i - 2] + p1FirstBall[i - 1];
						}
						p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
					}
					p1Total[i - 1] = p1RunningTotal[i - 1] + p1FirstBall[i];
					p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					p1Total[i] = p1RunningTotal[i];
				} else {
					p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
					p1Total[i] = p1RunningTotal[i];
				}
			} else if (i == 9) {
				// Example: with p1Total[8] at 80 after an open frame, tenth-frame balls of 7 and 2
				// give 89.
				p1FramePins[i] = p1FirstBall[i] + p1SecondBall[i] + p1ThirdBall[i];
				if (p1Strike[i - 1] == 1) {
					if (p1Strike[i - 2] == 1) {
						p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1] + p1FirstBall[i];
					} else if (p1Spare[i - 2] == 1) {
						p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
					}
					p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
					p1Total[i - 1] = p1RunningTotal[i - 1] + p1FirstBall[i] + p1SecondBall[i];
					p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
				} else if (p1Spare[i - 1] == 1) {
					if (p1Strike[i - 2] == 1) {
						p1Total[i - 2] = p1RunningTotal[i - 2] + p1FramePins[i - 1];
					} else if (p1Spare[i - 2] == 1) {
						p1Total[i - 2] = p1RunningTotal[i - 2] + p1FirstBall[i - 1];
					}
					p1RunningTotal[i - 1] = p1Total[i - 2] + p1FramePins[i - 1];
					p1Total[i - 1] = p1RunningTotal[i - 1] + p1FirstBall[i];
					p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
				} else {
					p1RunningTotal[i] = p1Total[i - 1] + p1FramePins[i];
				}
				p1Total[i] = p1RunningTotal[i];
			}
		}
	}

	/**
	 * Computes running totals for the second player's sheet. p2FramePins holds the frame's
	 * pins, p2RunningTotal the provisional running total, and p2Total the final total once any
	 * bonus is known. Every call recomputes from frame 0, so earlier frames are rewritten in
	 * order.
	 */
	private void computeP2Totals() {
		for (int i = 0; i <= p2Frame; i++) {
			p2FramePins[i] = p2FirstBall[i] + p2SecondBall[i];
			if (i == 0) {
				// Frame 0 sets only the provisional total. Its final total comes from frame 1's
				// pass or from drawP2Sheet.
				p2RunningTotal[i] = p2FramePins[i];
			} else if (1 <= i && i <= 8) {
				if (p2Strike[i] == 1) {
					if (p2Strike[i - 1] == 1) {
						if (i >= 2) {
							if (p2Strike[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1] + p2FramePins[i];
							} else if (p2Spare[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
							}
							p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
						}
						p2Total[i - 1] = p2RunningTotal[i - 1] + p2FramePins[i];
						p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					} else if (p2Spare[i - 1] == 1) {
						if (i >= 2) {
							if (p2Strike[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
							} else if (p2Spare[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FirstBall[i - 1];
							}
							p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
						}
						p2Total[i - 1] = p2RunningTotal[i - 1] + p2FramePins[i];
						p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					} else {
						p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					}
				} else if (p2Spare[i] == 1) {
					if (p2Strike[i - 1] == 1) {
						if (i >= 2) {
							if (p2Strike[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1] + p2FirstBall[i];
							} else if (p2Spare[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
							}
							p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
						}
						p2Total[i - 1] = p2RunningTotal[i - 1] + p2FramePins[i];
						p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					} else if (p2Spare[i - 1] == 1) {
						if (i >= 2) {
							if (p2Strike[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
							} else if (p2Spare[i - 2] == 1) {
								p2Total[i - 2] = p2RunningTotal[i - 2] + p2FirstBall[i - 1];
							}
							p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
						}
						p2Total[i - 1] = p2RunningTotal[i - 1] + p2FirstBall[i];
						p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					} else {
						p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					}
				} else if (p2Strike[i - 1] == 1) {
					if (i >= 2) {
						if (p2Strike[i - 2] == 1) {
							p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1] + p2FirstBall[i];
						} else if (p2Spare[i - 2] == 1) {
							p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
						}
						p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
					}
					p2Total[i - 1] = p2RunningTotal[i - 1] + p2FramePins[i];
					p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					p2Total[i] = p2RunningTotal[i];
				} else if (p2Spare[i - 1] == 1) {
					if (i >= 2) {
						if (p2Strike[i - 2] == 1) {
							p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
						} else if (p2Spare[i - 2] == 1) {
							p2Total[i - 2] = p2RunningTotal[i - 2] + p2FirstBall[i - 1];
						}
						p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
					}
					p2Total[i - 1] = p2RunningTotal[i - 1] + p2FirstBall[i];
					p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					p2Total[i] = p2RunningTotal[i];
				} else {
					p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
					p2Total[i] = p2RunningTotal[i];
				}
			} else if (i == 9) {
				p2FramePins[i] = p2FirstBall[i] + p2SecondBall[i] + p2ThirdBall[i];
				// A strike in frame 8 takes its bonus from the tenth frame's first two balls, as
				// for the first player.
				if (p2Strike[i - 1] == 1) {
					if (p2Strike[i - 2] == 1) {
						p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1] + p2FirstBall[i];
					} else if (p2Spare[i - 2] == 1) {
						p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
					}
					p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
					p2Total[i - 1] = p2RunningTotal[i - 1] + p2FirstBall[i] + p2SecondBall[i];
					p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
				} else if (p2Spare[i - 1] == 1) {
					if (p2Strike[i - 2] == 1) {
						p2Total[i - 2] = p2RunningTotal[i - 2] + p2FramePins[i - 1];
					} else if (p2Spare[i - 2] == 1) {
						p2Total[i - 2] = p2RunningTotal[i - 2] + p2FirstBall[i - 1];
					}
					p2RunningTotal[i - 1] = p2Total[i - 2] + p2FramePins[i - 1];
					p2Total[i - 1] = p2RunningTotal[i - 1] + p2FirstBall[i];
					p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
				} else {
					p2RunningTotal[i] = p2Total[i - 1] + p2FramePins[i];
				}
				p2Total[i] = p2RunningTotal[i];
			}
		}
	}

	/**
	 * Shows the strike, spare or zero-pin banner for the first player's sheet. It also redraws both score
	 * panels in the two-player modes.
	 */
	private void drawP1Banner(Graphics g) {
		if (p1Strike[p1Frame] == 1 || p1Spare[p1Frame] == 1
				|| (p1FirstBall[p1Frame] == 0 && p1SecondBall[p1Frame] == 0)) {
			// In single mode the whole lane is repainted under the sheet; in the two-player modes
			// only the grids and sheets are drawn over what is already there.
			if (playMode == 0) {
				paintBackground(g);
				drawTopPanel(g);
				setCellRows(0);
				drawP1Sheet(g);
			} else if (playMode == 1 || playMode == 2) {
				drawBothPanels(g);
				if (bannerPass == 0) {
					if (humanPlayer == 0) {
						setCellRows(0);
						drawP1Sheet(g);
					} else {
						setCellRows(73);
						drawP1Sheet(g);
					}
				}
				if (humanPlayer == 0) {
					setCellRows(73);
					// The decrement makes drawP2Sheet stop one frame early, and the value must be
					// restored right after. Anything that reads p2Frame in between sees the
					// lowered value.
					p2Frame--;
					drawP2Sheet(g);
					p2Frame++;
					// Player badges sit 27 px apart in the strip and are 26 px wide, so p1Character = 2
					// reads from x 54.
					drawClippedImage(g, 7, 47, images[24], p1Character * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], p2Character * 27, 0, 26, 25);
				} else {
					setCellRows(0);
					// When p2Frame is 9 and p1Frame is 0 or 9, the other sheet is drawn in
					// full, without the decrement.
					if (p2Frame == 9 && (p1Frame == 0 || p1Frame == 9)) {
						drawP2Sheet(g);
					} else {
						p2Frame--;
						drawP2Sheet(g);
						p2Frame++;
					}
					drawClippedImage(g, 7, 47, images[24], p2Character * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], p1Character * 27, 0, 26, 25);
				}
			}
			// A p1Character outside 0..3 leaves imgIdx at 0, so images[0] is clipped.
			int imgIdx = 0;
			switch (p1Character) {
			case 0:
				imgIdx = 20;
				break;
			case 1:
				imgIdx = 22;
				break;
			case 2:
				imgIdx = 32;
				break;
			case 3:
				imgIdx = 34;
				break;
			default:
				break;
			}
			// The banner art is split across two passes. bannerPass 0 draws one slice of the strip
			// and bannerPass 1 draws another. Strike uses x 0 and 69, spare uses x 0 and 148, zero
			// uses x 216 and 282.
			if (p1Strike[p1Frame] == 1) {
				// images[11] is drawn for a strike and images[12] for a spare, centred near the
				// top; the character art beside them shows only in single mode.
				g.drawImage(images[11], screenWidth / 2, 20, anchorCenter);
				if (bannerPass == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 56, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (bannerPass == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 69, 0, 78, images[imgIdx].getHeight());
					}
				}
				// bannerPass counts the passes and wraps back to 0 after the second, ready for the
				// next banner.
				bannerPass++;
				if (bannerPass == 2) {
					bannerPass = 0;
					return;
				}
			} else if (p1Spare[p1Frame] == 1) {
				g.drawImage(images[12], screenWidth / 2, 20, anchorCenter);
				if (bannerPass == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (bannerPass == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 148, 0, 67, images[imgIdx].getHeight());
					}
				}
				bannerPass++;
				if (bannerPass == 2) {
					bannerPass = 0;
					return;
				}
			} else if (p1FirstBall[p1Frame] == 0 && p1SecondBall[p1Frame] == 0) {
				if (bannerPass == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 216, 0, 65, images[imgIdx].getHeight());
					}
				} else if (bannerPass == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 58, 115, images[imgIdx], 282, 0, 59, images[imgIdx].getHeight());
					}
				}
				bannerPass++;
				if (bannerPass == 2) {
					bannerPass = 0;
					return;
				}
			}
		}
	}

	/**
	 * Mirrors drawP1Banner for the second player's sheet. It keys the strip on p2Character and temporarily
	 * lowers p1Frame instead of p2Frame.
	 */
	private void drawP2Banner(Graphics g) {
		if (p2Strike[p2Frame] == 1 || p2Spare[p2Frame] == 1
				|| (p2FirstBall[p2Frame] == 0 && p2SecondBall[p2Frame] == 0)) {
			if (playMode == 0) {
				paintBackground(g);
				drawTopPanel(g);
				setCellRows(0);
				drawP2Sheet(g);
			} else if (playMode == 1 || playMode == 2) {
				drawBothPanels(g);
				if (bannerPass == 0) {
					if (humanPlayer == 0) {
						setCellRows(73);
						drawP2Sheet(g);
					} else {
						setCellRows(0);
						drawP2Sheet(g);
					}
				}
				if (humanPlayer == 0) {
					setCellRows(0);
					// When p1Frame is 9 and p2Frame is 0 or 9, the other sheet is drawn in
					// full.
					if (p1Frame == 9 && (p2Frame == 0 || p2Frame == 9)) {
						drawP1Sheet(g);
					} else {
						p1Frame--;
						drawP1Sheet(g);
						p1Frame++;
					}
					drawClippedImage(g, 7, 47, images[24], p1Character * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], p2Character * 27, 0, 26, 25);
				} else {
					setCellRows(73);
					p1Frame--;
					drawP1Sheet(g);
					p1Frame++;
					drawClippedImage(g, 7, 47, images[24], p2Character * 27, 0, 26, 25);
					drawClippedImage(g, 7, 120, images[24], p1Character * 27, 0, 26, 25);
				}
			}
			int imgIdx = 0;
			switch (p2Character) {
			case 0:
				imgIdx = 20;
				break;
			case 1:
				imgIdx = 22;
				break;
			case 2:
				imgIdx = 32;
				break;
			case 3:
				imgIdx = 34;
				break;
			default:
				break;
			}
			if (p2Strike[p2Frame] == 1) {
				g.drawImage(images[11], screenWidth / 2, 20, anchorCenter);
				if (bannerPass == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 56, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (bannerPass == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 69, 0, 78, images[imgIdx].getHeight());
					}
				}
				bannerPass++;
				if (bannerPass == 2) {
					bannerPass = 0;
					return;
				}
			} else if (p2Spare[p2Frame] == 1) {
				g.drawImage(images[12], screenWidth / 2, 20, anchorCenter);
				if (bannerPass == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 0, 0, 68, images[imgIdx].getHeight());
					}
				} else if (bannerPass == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 54, 115, images[imgIdx], 148, 0, 67, images[imgIdx].getHeight());
					}
				}
				bannerPass++;
				if (bannerPass == 2) {
					bannerPass = 0;
					return;
				}
			} else if (p2FirstBall[p2Frame] == 0 && p2SecondBall[p2Frame] == 0) {
				if (bannerPass == 0) {
					if (playMode == 0) {
						drawClippedImage(g, 55, 115, images[imgIdx], 216, 0, 65, images[imgIdx].getHeight());
					}
				} else if (bannerPass == 1) {
					if (playMode == 0) {
						drawClippedImage(g, 58, 115, images[imgIdx], 282, 0, 59, images[imgIdx].getHeight());
					}
				}
				bannerPass++;
				if (bannerPass == 2) {
					bannerPass = 0;
					return;
				}
			}
		}
	}

	/**
	 * Static hooks that let other classes call the private tick and set the private sendStatus field.
	 */
	public static void callTick(BowlingCanvas canvas) {
		canvas.tick();
	}

	public static void setAnim(BowlingCanvas canvas, int anim) {
		canvas.sendStatus = anim;
	}
}
