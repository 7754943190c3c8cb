package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

/**
 * Canvas that runs the bowling game: it reads keys, advances the throw state machine and switches
 * turns between players.
 */
public final class BowlingCanvas extends Canvas implements Runnable, PlayerListener {
    public GameData gameData;
    public int[] values;
    public int[][] table;
    public int counter;
    public int cursor;
    public static final String[] mainMenuLabels = {"\u6392\u884c", "\u5e2e\u52a9", "\u8bbe\u5b9a", "\u5173\u4e8e", "\u9000\u51fa"};
    public int screenWidth;

    private Random random;
    private int playMode;
    private int modeIndex;
    private int activeCharacter;
    private int currentPlayer;
    private int currentPlayer2;
    private int ballX;
    private int ballY;
    private int gameState; // 各种页面的状态
    private int gameMode;// for 游戏主要部分的状态机
    private int frameScore;
    private int arrowOffset;
    private int bowlerCount;
    private int ballSpin;
    private int animFrame2;
    private int ballStep;
    private int dropFrame;
    private int tilt;
    private int scoreBoard;
    private int ballPhase;
    private int[] bricks;
    private int[] passedFlags;
    private int[] levelA;
    private int[] doubleHints;
    private int activePin;
    private int[] offsetX, pinCountedFlags;
    private int[] offsetY, fallSpeed;
    private int[] frameIndex, pinLimits;
    private int needsRedraw;
    private int frameIdx;
    private int[] baseA, baseB, baseC;
    private int[] frameScoresD;
    private int[] frameBallsA, frameBallsB, frameBallsC, frameBallsD;
    private int[] frameMarksA;
    private int cpuFrameIdx;
    private int[] countA, countB, countC;
    private int[] frameTotalsA, frameTotalsB, frameTotalsC;
    private int[] cpuStrikeFlags, cpuSpareFlags;
    private int[] frameExtrasB;
    private int ballStartX;
    private int ballStartY;
    private int ballEndX;
    private int throwEnabled;


    /**
     * Clears all game state; every array here must hold at least 11 entries.
     */
    private void resetState() {
        modeIndex = 0;
        activeCharacter = 0;
        gameState = 0;
        gameMode = 0;
        frameScore = 0;
        arrowOffset = 0;
        bowlerCount = 0;
        ballSpin = 0;
        animFrame2 = 0;
        ballStep = 0;
        ballPhase = 0;

        // 清理所有砖块
        for (int i = 0; i < 11; i++) {
            bricks[i] = 0;
            passedFlags[i] = 0;
            levelA[i] = 0;
            doubleHints[i] = 0;
            offsetX[i] = 0;
            pinCountedFlags[i] = 0;
            offsetY[i] = 0;
            fallSpeed[i] = 0;
            // The rack reset gives frameIndex and pinLimits 4, not 0; the reset in case 5 must
            // stay the same.
            frameIndex[i] = 4;
            pinLimits[i] = 4;
        }

        activePin = 0;
        needsRedraw = 0;
        frameIdx = 0;
        cpuFrameIdx = 0;

        // 清理分数和计数数组
        for (int i = 0; i < 11; i++) {
            baseA[i] = 0;
            baseB[i] = 0;
            baseC[i] = 0;
            frameScoresD[i] = 0;
            frameBallsA[i] = 0;
            frameBallsB[i] = 0;
            frameBallsC[i] = 0;
            frameBallsD[i] = 0;
            frameMarksA[i] = 0;
            countA[i] = 0;
            countB[i] = 0;
            countC[i] = 0;
            frameTotalsA[i] = 0;
            frameTotalsB[i] = 0;
            frameTotalsC[i] = 0;
            cpuStrikeFlags[i] = 0;
            cpuSpareFlags[i] = 0;
            frameExtrasB[i] = 0;
        }

        // Aim starts at 88, halfway between the 16 and 160 limits: nine 8-pixel steps either way
        // reach each limit (88 - 72 = 16, 88 + 72 = 160).
        ballStartX = 88;
        ballStartY = 0;
        // In case 5, ballEndX 4 marks the end of the current player's game.
        ballEndX = 1;
    }

    /**
     * mapKey result 2 or 5 steers the aim and 8 confirms; only keys mapped to none of these reach
     * the raw -6 check.
     */
    private void handleKeyInput(int keyCode) {
        int dummyVar = 0;

        if (mapKey(keyCode) == 2) {
            // In playMode 2, keys only act when currentPlayer equals currentPlayer2. Aiming is
            // only allowed in gameState 3, outside gameMode 1, before bowlerCount leaves 0.
            if ((playMode != 2 || currentPlayer == currentPlayer2) && gameState == 3) {
                if (gameMode != 1) {
                    // The bound is checked before the step, so 24 moves to 16 and 16 stays put.
                    if (bowlerCount == 0 && ballStartX > 16) {
                        ballStartX -= 8;
                    }
                }
            }
            repaint();
            return;
        }
        if (mapKey(keyCode) == 5) {
            if ((playMode != 2 || currentPlayer == currentPlayer2) && gameState == 3) {
                if (gameMode != 1) {
                    if (bowlerCount == 0 && ballStartX < 160) {
                        ballStartX += 8;
                    }
                }
            }
            repaint();
            return;
        }
        if (mapKey(keyCode) == 8) {// 回车
            // Each confirm moves one step: 0 starts the throw, 1 goes to 2, and 2 returns to 0
            // with gameState 4.
            switch (gameMode) {
                case 0:
                    if (playMode == 2 && currentPlayer != currentPlayer2) {
                    } else {
                        // 1 means start a throw (gameState 3), 0 ignores the key (states 4, 41, 5,
                        // 6), and 2 switches to gameMode 10.
                        int canProceed = dummyVar;

                        if (gameState == 3) {
                            canProceed = 1;
                        } else {
                            if (gameState == 4 || gameState == 41) {
                                canProceed = dummyVar;
                            } else {
                                if (gameState == 5 || gameState == 6) {
                                    canProceed = dummyVar;
                                } else {
                                    canProceed = 2;
                                }
                            }
                        }

                        if (canProceed == 1) {
                            // Animation counters are cleared before entering gameMode 1 so the
                            // throw starts from its first frame.
                            if (throwEnabled == 1) {
                                bowlerCount = 1;
                                animFrame2 = dummyVar;
                                ballStep = dummyVar;
                                dropFrame = dummyVar;
                                tilt = dummyVar;
                                gameMode = 1;
                                scoreBoard = Math.abs(random.nextInt()) % 8 + 1;  // 范围 1 到 8
                                ballPhase = 1;
                            }
                        } else {
                            if (canProceed == 2) {
                                gameMode = 10;
                            }
                        }
                    }
                    break;
                case 1:
                    if (playMode != 2 || currentPlayer == currentPlayer2) {
                        // The second confirm is only accepted once ballSpin has reached 1 in
                        // ballPhase 1.
                        if (gameState == 3 && ballPhase == 1 && ballSpin == 1) {
                            gameMode = 2;
                            animFrame2 = 0;
                            bowlerCount = 2;
                            ballPhase = 2;
                        }
                    }
                    break;
                case 2:
                    if (playMode != 2 || currentPlayer == currentPlayer2) {
                        if (gameState == 3 && ballSpin == 2) {
                            gameMode = dummyVar;
                            bowlerCount = dummyVar;
                            gameState = 4;
                            ballPhase = dummyVar;
                        }
                    }
                    break;
                case 5:
                    // Pins are bricks[1..10]; slot 0 is not counted. cursor rises only when all
                    // ten are nonzero.
                    boolean allDown = true;
                    for (int i = 1; i < 11; i++) {
                        if (bricks[i] == 0) allDown = false;
                    }
                    if (allDown) {
                        cursor++;
                    }
                    for (int i = 0; i < 11; i++) {
                        bricks[i] = 0;
                        passedFlags[i] = 0;
                        levelA[i] = 0;
                        doubleHints[i] = 0;
                        offsetX[i] = 0;
                        pinCountedFlags[i] = 0;
                        offsetY[i] = 0;
                        fallSpeed[i] = 0;
                        frameIndex[i] = 4;
                        pinLimits[i] = 4;
                    }

                    // 单人模式
                    if (playMode == 0) {
                        // Frame counters stop at 9, the tenth frame, so they stay inside the
                        // 11-entry arrays.
                        if (ballEndX != 4) {
                            if (currentPlayer == 0) {
                                if (frameIdx < 9) frameIdx++;
                            } else {
                                if (cpuFrameIdx < 9) cpuFrameIdx++;
                            }
                            gameMode = 0;
                            gameState = 100;
                        } else {
                            playMusic(1);  // 播放音乐
                            if (currentPlayer == 0) {
                                // Index 9 holds the last frame: frameBallsB for player 0,
                                // frameTotalsC for player 1.
                                saveScore(frameBallsB[9], (byte) ballX);
                            } else {
                                saveScore(frameTotalsC[9], (byte) ballY);
                            }
                            setScreen(107);  // 跳转到107页面
                        }
                    } else if (playMode == 1 || playMode == 2) {// 多人
                        if (ballEndX != 4) {
                            // At frame 9 the turn is not handed over here; the ballEndX 4 branch
                            // does it.
                            if (currentPlayer == 0) {
                                if (frameIdx < 9) {
                                    frameIdx++;
                                    activeCharacter = 1;
                                    currentPlayer = 1;
                                }
                            } else {
                                if (cpuFrameIdx < 9) {
                                    cpuFrameIdx++;
                                    activeCharacter = 0;
                                    currentPlayer = 0;
                                }
                            }
                            gameMode = 0;
                            gameState = 100;// 下一局
                        } else {
                            // When player 0 finishes, ballEndX goes back to 1 so player 1 can
                            // play. When player 1 finishes, the match ends.
                            if (currentPlayer == 0) {
                                activeCharacter = ballY;
                                currentPlayer = 1;
                                ballEndX = 1;
                                gameMode = 0;
                                gameState = 100;
                            } else {// 两个玩家都玩完10局
                                playMusic(1);
                                // A tie goes to player 0's score because the test is >=.
                                if (frameBallsB[9] >= frameTotalsC[9]) {// 比较一轮的分数,分高的胜
                                    saveScore(frameBallsB[9], (byte) ballX);
                                } else {
                                    saveScore(frameTotalsC[9], (byte) ballX);
                                }
                                setScreen(107);
                            }
                        }
                    }
                    break;
            }
        } else {
            if (keyCode == -6) {
                setScreen(16);
            }
        }
    }
}
