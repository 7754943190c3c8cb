package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Game screen for the bowling match. It is driven as a frame-by-frame state machine in paintState,
 * with gameState as the state and the other int fields carrying per-roll and per-frame progress.
 */
public final class BowlingCanvas extends Canvas
  implements Runnable, PlayerListener
{
  public GameResources gameResources;
  public ScoreSender scoreSender;
  public int laneLength = 220;
  public int[][] grid;
  public int animationStep;
  public int cursor;
  public int[] ownedItems;
  public int frameCounter;
  public boolean blinkVisible;
  public static final String[] mainMenu = { "开始", "积分上传", "排行", "帮助", "设定", 
    "关于", "退出" };
  public static final String[] mainMenuLabels = { "排行", "帮助", "设定", "关于", 
    "退出" };
  public static final String[] modeItems = { "单人", "双人", "与电脑比赛" };

  public static final String[] contactInfoLines = { "客服电话:", "", "010-55500123", "", 
    "非常感谢您", "", "的使用" };

  public int screenWidth;
  public int screenHeight;
  public final int bottomMargin;
  public Font font;
  public Font font2;
  public Font fontSmall;
  public int anchorFlags;
  private Random random;
  private Image[] images;
  private int playMode;
  private int currentPlayer;
  private int currentPlayer2;
  private int ballX;
  private int ballY;
  private int animFrame;
  private int backgroundIndex;
  private int gameState;
  private int gameMode;
  private int frameScore;
  private int arrowOffset;
  public static int[] pinX;
  public static int[] pinSizes;
  private int pinRowCount;
  private int bowlerCount;
  private int animFrame2;
  private int ballStep;
  private int dropFrame;
  private int ballPhase;
  private int[] bricks;
  private int activePin;
  private int[] offsetX;
  private int[] pinCountedFlags;
  private int[] offsetY;
  private int[] fallSpeed;
  private int[] frameIndex;
  private int[] pinLimits;
  private int needsRedraw;
  private int frameIdx;
  private int[] baseA;
  private int[] baseB;
  private int[] baseC;
  private int[] frameBallsC;
  private int[] frameBallsD;
  private int cpuFrameIdx;
  private int[] countA;
  private int[] countB;
  private int[] countC;
  private int[] cpuStrikeFlags;
  private int[] cpuSpareFlags;
  private int ballStartX;
  private int ballEndX;
  private int ballEndY;
  private int aimStep;
  private int changed;
  private int frameLimit;
  private int promptCount;
  private int[][] ballTrajectory;

  /**
   * Advances gameState by at most one step per call and draws only what that step changes. Most
   * steps repaint a small patch of the background instead of the whole screen.
   */
  private void paintState(Graphics graphics)
  {
    // i is used only by state 55, where it counts pins that are down. It starts at 0 on every
    // call.
    int i = 0;
    int k = 0;
    // Maps backgroundIndex 0..3 to the background image. Any other value leaves k at 0, so
    // images[0] is used as the background.
    switch (backgroundIndex) {
    case 0:
      k = 35;
      break;
    case 1:
      k = 41;
      break;
    case 2:
      k = 42;
      break;
    case 3:
      k = 43;
    }

    switch (gameState) {
    case 0:
      // State 0 goes through 100 first, so the full background and the pins are painted once
      // before the title animation starts in state 1.
      gameState = 100;
      break;
    case 1:
      // Copying the 41x26 area at (67,19) from the background erases the previous title frame
      // without a full-screen redraw.
      drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
      paintPins(graphics);
      // When switchState returns 1 this call stops here, and gameState and arrowOffset stay
      // unchanged until a later call.
      if (switchState(graphics, 3) == 1)
        break;
      drawTitle(graphics, arrowOffset);
      // From 0, arrowOffset goes 2, 4 ... 12; it passes 10 on the sixth call, and the title then
      // starts moving back in state 2.
      arrowOffset += 2;
      if (arrowOffset > 10) {
        drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
        drawBoard(graphics);
        drawTitle(graphics, arrowOffset);
        gameState = 2;
      }
      break;
    case 2:
      drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
      drawBoard(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      arrowOffset -= 2;
      drawTitle(graphics, arrowOffset);
      // From 12 it steps down 10, 8 ... 0, so the title returns in six calls. It is then forced to
      // exactly 0.
      if (arrowOffset < 2) {
        drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
        drawBoard(graphics);
        arrowOffset = 0;
        if (playMode == 2)
        {
          // computer opponent picks a random aim position on the 8-pixel grid
          pinRowCount = (8 * ((Math.abs(random.nextInt()) % 129 + 24) / 8) + 4);
        }
        // Every roll starts with the bowler at x = 88.
        ballStartX = 88;
        gameState = 3;
        // frameScore 2 marks a finished frame, so the next roll is the first ball again.
        if (frameScore == 2)
          frameScore = 0;
      }
      break;
    case 3:
      // bowlerCount 0 is the aiming phase. On the computer's turn in mode 2, ballStartX walks
      // toward the target by 8 per call.
      if (bowlerCount == 0) {
        if ((playMode == 2) && (currentPlayer != currentPlayer2)) {
          // Starting from 88, a multiple of 8, and stepping by 8, ballStartX can't land on a
          // target of the form 8n+4. For example, with target 124 it goes 96 ... 128 and stops 4
          // past the target, because the >= and <= checks end the walk, not equality.
          if (ballStartX < pinRowCount) {
            ballStartX += 8;
            if (ballStartX >= pinRowCount) {
              bowlerCount = 1;
              animFrame2 = 0;
              ballStep = 0;
            }
          }
          else if (ballStartX == pinRowCount) {
            bowlerCount = 1;
            animFrame2 = 0;
            ballStep = 0;
          }
          else if (ballStartX > pinRowCount) {
            ballStartX -= 8;
            if (ballStartX <= pinRowCount) {
              bowlerCount = 1;
              animFrame2 = 0;
              ballStep = 0;
            }
          }
        }
        // Only the bottom 112 pixels are restored, which is the strip the bowler sprite occupies.
        drawClippedImage(graphics, 0, screenHeight - 112, images[k], 0, screenHeight - 112, screenWidth, 112);
        drawBadge(graphics, 0, 35, ballStartX, 158);
        // Each player has a style index, ballX or ballY, that picks one of four sprite sheets. A
        // value outside 0..3 draws no bowler.
        switch (currentPlayer == 0 ? ballX : ballY) {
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

        // Starts the throw animation at its first frame for state 40.
        aimStep = 1;
      } else {
        if (bowlerCount == 1) {
          if (ballPhase == 2) {
            break;
          }
          drawPaddle(graphics, true);
          break;
        }if (bowlerCount != 2)
          break;
        if (ballPhase == 0) {
          break;
        }
        drawAnimation(graphics);
      }
      break;
    case 40:
      drawClippedImage(graphics, 0, screenHeight - 112, images[k], 0, screenHeight - 112, screenWidth, 112);
      // Each sheet holds four 88-pixel-high frames at x 0, 65, 130 and 205, one per aimStep. The
      // wider later frames get a larger left shift (36, 46, 42) so the figure stays over
      // ballStartX.
      switch (aimStep) {
      case 1:
        drawBadge(graphics, 0, 35, ballStartX, 158);
        switch (currentPlayer == 0 ? ballX : ballY) {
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
        switch (currentPlayer == 0 ? ballX : ballY) {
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
        switch (currentPlayer == 0 ? ballX : ballY) {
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
        switch (currentPlayer == 0 ? ballX : ballY) {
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

      aimStep += 1;
      // After frames 1..4, aimStep reaches 5 and the ball moves on to state 41.
      if (aimStep == 5) {
        gameState = 41;
        break;
      }
      break;
    case 41:
      drawBoard(graphics);
      drawTopCard(graphics);
      switch (currentPlayer == 0 ? ballX : ballY) {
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

      // dropFrame counts backwards through ballTrajectory, one entry per call. The roll ends once
      // the y value reaches 40 or less.
      if (ballTrajectory[dropFrame][1] <= 40) {
        // frameScore 0 means the first ball and 1 the second. Frame index 9 is the tenth frame,
        // which is scored separately in state 55.
        if (frameScore == 0) {
          frameScore = 1;
          if (currentPlayer == 0) {
            if (frameIdx < 9)
              gameState = 5;
            else
              gameState = 55;
          }
          else if (cpuFrameIdx < 9)
            gameState = 5;
          else {
            gameState = 55;
          }
        }
        else if (frameScore == 1) {
          frameScore = 2;
          if (currentPlayer == 0) {
            if (frameIdx < 9)
              gameState = 6;
            else
              gameState = 55;
          }
          else if (cpuFrameIdx < 9)
            gameState = 6;
          else {
            gameState = 55;
          }
        }
        changed = 0;
        activePin = 0;
      }
      // promptCount limits the sound in the following scoring state, so it restarts for each roll.
      promptCount = 0;
      dropFrame -= 1;
      break;
    case 4:
      // State 4 sets up the cards once, then begins the throw animation.
      layoutCards();
      gameState = 40;
      break;
    case 5:
      paintBoard(graphics);
      // paintBoard runs for six calls before the roll is tallied. Sound 3 plays on at most three
      // of them, and only while changed is 1.
      activePin += 1;
      if ((changed == 1) && (promptCount < 3)) {
        promptCount += 1;
        playMusic(3);
      }
      if (activePin >= 6) {
        activePin = 0;
        if (currentPlayer == 0)
          tallyTop();
        else {
          tallyBottom();
        }
        // Clears the per-pin animation data for indices 0..10 so the next roll starts from rest.
        for (int m = 0; m <= 10; m++) {
          offsetX[m] = 0;
          pinCountedFlags[m] = 0;
          offsetY[m] = 0;
          fallSpeed[m] = 0;
          frameIndex[m] = 4;
          pinLimits[m] = 4;
        }
        needsRedraw = 1;
        // A strike on the first ball sets frameScore to 2 and skips the second ball; otherwise
        // state 11 starts the second ball.
        if (currentPlayer == 0) {
          if (frameBallsC[frameIdx] == 1) {
            frameScore = 2;
            gameState = 15;
          }
          else {
            gameState = 11;
          }
        }
        else if (cpuStrikeFlags[cpuFrameIdx] == 1) {
          frameScore = 2;
          gameState = 15;
        }
        else {
          gameState = 11;
        }
      }
      break;
    case 6:
      paintBoard(graphics);
      activePin += 1;
      if ((changed == 1) && (promptCount < 3)) {
        promptCount += 1;
        playMusic(3);
      }
      if (activePin >= 6) {
        activePin = 0;
        if (currentPlayer == 0)
          tallyTopDiff();
        else {
          tallyBottomDiff();
        }
        for (int m = 0; m <= 10; m++) {
          offsetX[m] = 0;
          pinCountedFlags[m] = 0;
          offsetY[m] = 0;
          fallSpeed[m] = 0;
          frameIndex[m] = 4;
          pinLimits[m] = 4;
        }
        needsRedraw = 1;
        // The second ball always ends a frame outside the tenth.
        frameScore = 2;
        gameState = 15;
      }
      break;
    case 7:
      paintBackground(graphics);
      ballEndY = 0;
      if (playMode == 0) {
        // Panel rows sit at y offset 0 and 73. The player icons drawn in state 8 at y 47 and 120
        // are the same 73 apart.
        setCellRows(0);
        if (currentPlayer == 0) {
          computeTotalsA();
        }
        else {
          computeTotalsB();
        }
        drawTopPanel(graphics);
      } else if ((playMode == 1) || (playMode == 2)) {
        computeTotalsA();
        computeTotalsB();
        drawBothPanels(graphics);
        if (currentPlayer2 == 0) {
          if (currentPlayer == 0) {
            setCellRows(0);
            drawCells2(graphics);
            setCellRows(73);
            // The frame index is lowered only around this draw call and restored right after it,
            // so the stored index is unchanged.
            cpuFrameIdx -= 1;
            drawCells(graphics);
            cpuFrameIdx += 1;
          }
          else {
            setCellRows(0);
            // In these cases the index is drawn as it stands, without being lowered.
            if ((frameIdx == 9) && ((cpuFrameIdx == 0) || (cpuFrameIdx == 9))) {
              drawCells2(graphics);
            }
            else {
              frameIdx -= 1;
              drawCells2(graphics);
              frameIdx += 1;
            }
            setCellRows(73);
            drawCells(graphics);
          }
        }
        else if (currentPlayer == 1) {
          setCellRows(0);
          drawCells(graphics);
          setCellRows(73);
          frameIdx -= 1;
          drawCells2(graphics);
          frameIdx += 1;
        }
        else {
          setCellRows(0);
          if ((cpuFrameIdx == 9) && ((frameIdx == 0) || (frameIdx == 9))) {
            drawCells(graphics);
          }
          else {
            cpuFrameIdx -= 1;
            drawCells(graphics);
            cpuFrameIdx += 1;
          }
          setCellRows(73);
          drawCells2(graphics);
        }

      }

      gameState = 8;
      break;
    case 8:
      if (playMode == 0) {
        if (currentPlayer == 0) {
          drawCells2(graphics);
        }
        else {
          drawCells(graphics);
        }
        drawTopPanel(graphics);
      } else if ((playMode == 1) || (playMode == 2)) {
        computeTotalsA();
        computeTotalsB();
        drawBothPanels(graphics);
        if (currentPlayer2 == 0) {
          if (currentPlayer == 0) {
            setCellRows(0);
            drawCells2(graphics);
            setCellRows(73);
            cpuFrameIdx -= 1;
            drawCells(graphics);
            cpuFrameIdx += 1;
          }
          else {
            setCellRows(0);
            if ((frameIdx == 9) && ((cpuFrameIdx == 0) || (cpuFrameIdx == 9))) {
              drawCells2(graphics);
            }
            else {
              frameIdx -= 1;
              drawCells2(graphics);
              frameIdx += 1;
            }
            setCellRows(73);
            drawCells(graphics);
          }
          // Icons are 26x25 cells in images[24] at a stride of 27; style 2 starts at x 54.
          drawClippedImage(graphics, 7, 47, images[24], ballX * 27, 0, 26, 25);
          drawClippedImage(graphics, 7, 120, images[24], ballY * 27, 0, 26, 25);
        }
        else
        {
          if (currentPlayer == 1) {
            setCellRows(0);
            drawCells(graphics);
            setCellRows(73);
            frameIdx -= 1;
            drawCells2(graphics);
            frameIdx += 1;
          }
          else {
            setCellRows(0);
            if ((cpuFrameIdx == 9) && ((frameIdx == 0) || (frameIdx == 9))) {
              drawCells(graphics);
            }
            else {
              cpuFrameIdx -= 1;
              drawCells(graphics);
              cpuFrameIdx += 1;
            }
            setCellRows(73);
            drawCells2(graphics);
          }
          // currentPlayer2 decides which player's panel and icon go in the top row, so the icon
          // order swaps here.
          drawClippedImage(graphics, 7, 47, images[24], ballY * 27, 0, 26, 25);
          drawClippedImage(graphics, 7, 120, images[24], ballX * 27, 0, 26, 25);
        }
      }
      animFrame += 1;
      // animFrame cycles 0, 1, 2.
      animFrame %= 3;
      if (currentPlayer == 0) {
        // Strike, spare or a frame with zero pins on both balls goes to state 9. Only strike and
        // spare play a sound there.
        if ((frameBallsC[frameIdx] == 1) || (frameBallsD[frameIdx] == 1) || ((baseA[frameIdx] == 0) && (baseB[frameIdx] == 0))) {
          frameLimit = 0;
          gameState = 9;
        }
      }
      else if ((cpuStrikeFlags[cpuFrameIdx] == 1) || (cpuSpareFlags[cpuFrameIdx] == 1) || ((countA[cpuFrameIdx] == 0) && (countB[cpuFrameIdx] == 0))) {
        frameLimit = 0;
        gameState = 9;
      }
      gameMode = 5;
      break;
    case 9:
      if (currentPlayer == 0) {
        // frameLimit latches, so sound 2 plays once per visit to state 9, not on every repaint.
        if (((frameBallsC[frameIdx] == 1) || (frameBallsD[frameIdx] == 1)) && (frameLimit == 0)) {
          playMusic(2);
          frameLimit = 1;
        }
      }
      else if (((cpuStrikeFlags[cpuFrameIdx] == 1) || (cpuSpareFlags[cpuFrameIdx] == 1)) && (frameLimit == 0)) {
        playMusic(2);
        frameLimit = 1;
      }
      if (currentPlayer == 0)
        drawStatusLeft(graphics);
      else {
        drawStatusRight(graphics);
      }
      break;
    case 11:
      if (needsRedraw == 1) {
        paintBackground(graphics);
        needsRedraw = 0;
      }
      drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
      drawBoard(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      drawTitle(graphics, arrowOffset);
      arrowOffset += 2;
      // The second-ball title moves out only past 6. It then goes down 2 in state 12, up 2 in
      // state 13, and returns through state 2.
      if (arrowOffset > 6) {
        drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
        drawBoard(graphics);
        drawTitle(graphics, arrowOffset);
        gameState = 12;
      }
      break;
    case 12:
      drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
      drawBoard(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      arrowOffset -= 2;
      drawTitle(graphics, arrowOffset);
      gameState = 13;
      break;
    case 13:
      drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
      drawBoard(graphics);
      if (switchState(graphics, 3) == 1)
        break;
      arrowOffset += 2;
      drawTitle(graphics, arrowOffset);
      gameState = 2;
      break;
    case 15:
      if (needsRedraw == 1) {
        paintBackground(graphics);
        needsRedraw = 0;
      }
      if (frameScore == 2)
        frameScore = 0;
      drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
      drawBoard(graphics);
      // Frame-end animation; switchState gets 7 here, not 3.
      if (switchState(graphics, 7) == 1)
        break;
      drawTitle(graphics, arrowOffset);
      arrowOffset += 2;
      if (arrowOffset > 10) {
        drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
        drawBoard(graphics);
        drawTitle(graphics, arrowOffset);
        gameState = 16;
      }
      break;
    case 16:
      drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
      if (switchState(graphics, 7) == 1)
        break;
      arrowOffset -= 2;
      drawTitle(graphics, arrowOffset);
      if (arrowOffset < 2) {
        drawClippedImage(graphics, 67, 19, images[k], 67, 19, 41, 26);
        drawBoard(graphics);
        arrowOffset = 0;
        // When the frame-end title is back at 0, the score panels are drawn.
        gameState = 7;
      }
      break;
    case 55:
      paintBoard(graphics);
      activePin += 1;
      if ((changed == 1) && (promptCount < 3)) {
        promptCount += 1;
        playMusic(3);
      }
      if (activePin >= 6) {
        activePin = 0;
        // count the pins knocked down in this roll
        for (int m = 10; m >= 1; m--) {
          if (bricks[m] > 0)
            i++;
        }
        // ballEndX tracks the tenth frame. 1 is the first ball; 2 is the second ball after a
        // strike; 12 is the second ball after no strike; 3 is the third ball on a full rack; 13 is
        // the third ball after strike then no strike; 4 means finished.
        if (currentPlayer == 0) {
          if (ballEndX == 1)
            baseA[frameIdx] = i;
          else if (ballEndX == 2)
            baseB[frameIdx] = i;
          else if (ballEndX == 12)
            baseB[frameIdx] = (i - baseA[frameIdx]);
          else if (ballEndX == 3)
            baseC[frameIdx] = i;
          else if (ballEndX == 13)
            baseC[frameIdx] = (i - baseB[frameIdx]);
        }
        else if (ballEndX == 1) {
          countA[cpuFrameIdx] = i;
        }
        else if (ballEndX == 2) {
          countB[cpuFrameIdx] = i;
        }
        else if (ballEndX == 12) {
          countB[cpuFrameIdx] = (i - countA[cpuFrameIdx]);
        }
        else if (ballEndX == 3) {
          countC[cpuFrameIdx] = i;
        }
        else if (ballEndX == 13) {
          countC[cpuFrameIdx] = (i - countB[cpuFrameIdx]);
        }

        for (int m = 0; m <= 10; m++) {
          offsetX[m] = 0;
          pinCountedFlags[m] = 0;
          offsetY[m] = 0;
          fallSpeed[m] = 0;
          frameIndex[m] = 4;
          pinLimits[m] = 4;
        }
        needsRedraw = 1;
        if (currentPlayer == 0) {
          // A strike or spare on the previous ball earns another ball. Frames that get no further
          // ball end with ballEndX 4 and frameScore 2.
          switch (ballEndX) {
          case 1:
            if (baseA[frameIdx] == 10) {
              frameBallsC[frameIdx] = 1;
              ballEndX = 2;
              frameScore = 2;
              gameState = 15;
            } else {
              ballEndX = 12;
              gameState = 11;
            }
            break;
          case 2:
            if (baseB[frameIdx] == 10) {
              frameBallsC[frameIdx] = 1;
              ballEndX = 3;
              frameScore = 2;
              gameState = 15;
            } else {
              frameBallsC[frameIdx] = 0;
              ballEndX = 13;
              gameState = 11;
            }
            break;
          case 3:
            if (baseC[frameIdx] == 10) {
              frameBallsC[frameIdx] = 1;
            }
            else {
              frameBallsC[frameIdx] = 0;
              frameBallsD[frameIdx] = 0;
            }
            ballEndX = 4;
            frameScore = 2;
            gameState = 15;
            break;
          case 12:
            if (baseA[frameIdx] + baseB[frameIdx] == 10) {
              frameBallsD[frameIdx] = 1;
              ballEndX = 3;
              frameScore = 2;
              gameState = 15;
            } else {
              frameBallsD[frameIdx] = 0;
              ballEndX = 4;
              frameScore = 2;
              gameState = 15;
            }
            break;
          case 13:
            if (baseB[frameIdx] + baseC[frameIdx] == 10) {
              frameBallsD[frameIdx] = 1;
            } else {
              frameBallsD[frameIdx] = 0;
            }
            ballEndX = 4;
            frameScore = 2;
            gameState = 15;
          }

          // This break leaves the gameState switch, so the computer-side tally below runs only
          // when currentPlayer is not 0.
          break;
        }switch (ballEndX) {
        case 1:
          if (countA[cpuFrameIdx] == 10) {
            cpuStrikeFlags[cpuFrameIdx] = 1;
            ballEndX = 2;
            frameScore = 2;
            gameState = 15;
          } else {
            ballEndX = 12;
            gameState = 11;
          }
          break;
        case 2:
          if (countB[cpuFrameIdx] == 10) {
            cpuStrikeFlags[cpuFrameIdx] = 1;
            ballEndX = 3;
            frameScore = 2;
            gameState = 15;
          } else {
            cpuStrikeFlags[cpuFrameIdx] = 0;
            ballEndX = 13;
            gameState = 11;
          }
          break;
        case 3:
          if (countC[cpuFrameIdx] == 10) {
            cpuStrikeFlags[cpuFrameIdx] = 1;
          }
          else {
            cpuStrikeFlags[cpuFrameIdx] = 0;
            cpuSpareFlags[cpuFrameIdx] = 0;
          }
          ballEndX = 4;
          frameScore = 2;
          gameState = 15;
          break;
        case 12:
          if (countA[cpuFrameIdx] + countB[cpuFrameIdx] == 10) {
            cpuSpareFlags[cpuFrameIdx] = 1;
            ballEndX = 3;
            frameScore = 2;
            gameState = 15;
          } else {
            cpuSpareFlags[cpuFrameIdx] = 0;
            ballEndX = 4;
            frameScore = 2;
            gameState = 15;
          }
          break;
        case 13:
          if (countB[cpuFrameIdx] + countC[cpuFrameIdx] == 10) {
            cpuSpareFlags[cpuFrameIdx] = 1;
          } else {
            cpuSpareFlags[cpuFrameIdx] = 0;
          }
          ballEndX = 4;
          frameScore = 2;
          gameState = 15;
        }

      }
      break;
    case 100:
      paintBackground(graphics);
      paintPins(graphics);
      // State 100 is a one-time full repaint that leads into the title animation.
      gameState = 1;
      break;
    }

  }

  private void paintBackground(Graphics graphics)
  {
    int i = 0;
    switch (backgroundIndex) {
    case 0:
      i = 35;
      break;
    case 1:
      i = 41;
      break;
    case 2:
      i = 42;
      break;
    case 3:
      i = 43;
    }

    // Copies the full screen area from the background chosen by backgroundIndex, with the same
    // mapping as paintState.
    drawClippedImage(graphics, 0, 0, images[i], 0, 0, screenWidth, screenHeight);
  }

  private void paintPins(Graphics graphics)
  {
    graphics.drawImage(images[7], 128, 10, anchorFlags);

    // Pins are drawn from 10 down to 1, so lower-numbered pins overlap higher ones. pinSizes
    // supplies each pin's y coordinate, and index 0 is never drawn.
    for (int j = 10; j >= 1; j--) {
      graphics.drawImage(images[8], pinX[j], pinSizes[j], anchorFlags);
    }
  }

  private void paintStandingPins(Graphics graphics) {
    graphics.drawImage(images[7], 128, 10, anchorFlags);

    // bricks[j] of 0 means pin j is standing; state 55 counts values above 0 as knocked down.
    for (int j = 10; j >= 1; j--)
      if (bricks[j] == 0)
        graphics.drawImage(images[8], pinX[j], pinSizes[j], anchorFlags);
  }
}
