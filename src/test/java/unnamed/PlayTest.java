package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlayTest {
    static final int FIRE = -5;
    BowlingCanvas canvas;

    /** 开始, the mode at that place in the list, the first character and the first lane. */
    void startGame(int mode) throws Exception {
        canvas = BowlingStartTest.toMainMenu(Bowling.class);
        Emulator.key(FIRE);
        for (int i = 0; i < mode; i++) {
            Emulator.key(-2);
        }
        Emulator.key(FIRE);
        Emulator.key(FIRE);
        Emulator.key(FIRE);
        assertEquals(13, canvas.state);
    }

    int field(String name) throws Exception {
        return Emulator.getInt(canvas, name);
    }

    int[] array(String name) throws Exception {
        return (int[]) Emulator.get(canvas, name);
    }

    /** Frames without keys until the bowler stands ready to throw. */
    void tickUntilTheBowlerWaits() throws Exception {
        for (int i = 0; i < 200 && field("gameState") != 3; i++) {
            BowlingCanvas.callTick(canvas);
        }
        assertEquals(3, field("gameState"));
    }

    /** Fires on every frame, as a hurried player does, until done. */
    void playUntil(Emulator.Condition done) throws Exception {
        for (int i = 0; i < 100000 && !done.holds(); i++) {
            Emulator.key(FIRE);
            BowlingCanvas.callTick(canvas);
        }
        assertTrue("the game got stuck", done.holds());
    }

    /** The ten-pin score of one sheet's ball counts (first, second, third ball of each frame). */
    static int score(int[] first, int[] second, int[] third) {
        List<Integer> rolls = new ArrayList<>();
        for (int frame = 0; frame < 9; frame++) {
            rolls.add(first[frame]);
            if (first[frame] < 10) {
                rolls.add(second[frame]);
            }
        }
        rolls.add(first[9]);
        rolls.add(second[9]);
        if (first[9] + second[9] >= 10) {
            rolls.add(third[9]);
        }
        int total = 0;
        for (int frame = 0, roll = 0; frame < 10; frame++) {
            if (rolls.get(roll) == 10) {
                total += 10 + rolls.get(roll + 1) + rolls.get(roll + 2);
                roll++;
            } else if (rolls.get(roll) + rolls.get(roll + 1) == 10) {
                total += 10 + rolls.get(roll + 2);
                roll += 2;
            } else {
                total += rolls.get(roll) + rolls.get(roll + 1);
                roll += 2;
            }
        }
        return total;
    }

    @Test
    public void onePlayerGameEndsAfterTenFramesScoredWithBonuses() throws Exception {
        startGame(0);
        playUntil(() -> canvas.state != 13);
        assertEquals(107, canvas.state);
        assertEquals(9, field("frameIdx"));
        int total = array("frameBallsB")[9];
        assertEquals(score(array("baseA"), array("baseB"), array("baseC")), total);
        assertEquals(total, canvas.highScores[0]);
    }

    @Test
    public void twoPlayersAlternateAndPlayerTwoFinishesLast() throws Exception {
        startGame(1);
        playUntil(() -> field("frameIdx") == 1);
        assertEquals(1, field("currentPlayer"));
        playUntil(() -> canvas.state != 13);
        assertEquals(107, canvas.state);
        assertEquals(1, field("currentPlayer"));
        assertEquals(score(array("baseA"), array("baseB"), array("baseC")), array("frameBallsB")[9]);
        assertEquals(score(array("countA"), array("countB"), array("countC")), array("frameTotalsC")[9]);
        // The better of the two goes into the ranking with that player's character
        boolean secondWins = array("frameTotalsC")[9] > array("frameBallsB")[9];
        assertEquals(Math.max(array("frameTotalsC")[9], array("frameBallsB")[9]), canvas.highScores[0]);
        assertEquals(field(secondWins ? "ballY" : "ballX"), canvas.highScoreNames[0]);
        // 重试 from the after-game screen starts again on player 0's turn
        canvas.tryTimes = 1;
        Emulator.key(-7);
        Emulator.key(-7);
        Emulator.key(-7);
        assertEquals(13, canvas.state);
        assertEquals(0, field("currentPlayer"));
    }

    @Test
    public void theComputerPlaysItsTurnAlone() throws Exception {
        startGame(2);
        playUntil(() -> field("currentPlayer") == 1);
        // Only this test's frames from here on, so that a change between two of them is the key's
        canvas.stop();
        Thread.sleep(400);
        for (int i = 0; i < 100000 && field("gameMode") != 5; i++) {
            int phase = field("bowlerCount");
            Emulator.key(FIRE);
            assertEquals("the player's key moved the computer", phase, field("bowlerCount"));
            BowlingCanvas.callTick(canvas);
        }
        assertEquals(5, field("gameMode"));
        assertEquals(1, field("frameIdx"));
        assertEquals(0, field("cpuFrameIdx"));
        playUntil(() -> canvas.state != 13);
        assertEquals(107, canvas.state);
    }

    @Test
    public void aNewGameTakesModeCharacterAndLaneAndUsesATry() throws Exception {
        canvas = BowlingStartTest.toMainMenu(Bowling.class);
        assertEquals(1, canvas.tryTimes);
        Emulator.key(FIRE);
        Emulator.key(FIRE);
        assertEquals(11, canvas.state);
        // Character 2 is hidden until bought: fire does not take it
        Emulator.key(-4);
        Emulator.key(FIRE);
        assertEquals(11, canvas.state);
        Emulator.key(-3);
        Emulator.key(FIRE);
        assertEquals(12, canvas.state);
        Emulator.key(-4);
        Emulator.key(FIRE);
        assertEquals(13, canvas.state);
        assertEquals(1, field("backgroundIndex"));
        assertEquals(0, canvas.tryTimes);
        assertEquals(0, Emulator.call(canvas, "loadTryTimes"));
        // Left the game through the pause menu, a new one cannot start without a try
        Emulator.key(-6);
        for (int i = 0; i < 4; i++) {
            Emulator.key(-2);
        }
        Emulator.key(FIRE);
        assertEquals(4, canvas.state);
        Emulator.key(FIRE);
        Emulator.key(FIRE);
        Emulator.key(FIRE);
        assertEquals(10, canvas.state);
    }

    @Test
    public void theBowlerMovesInEightPixelStepsBetweenTheLimits() throws Exception {
        startGame(0);
        tickUntilTheBowlerWaits();
        Emulator.key(-3);
        assertEquals(80, field("ballStartX"));
        for (int i = 0; i < 12; i++) {
            Emulator.key(-3);
        }
        assertEquals(16, field("ballStartX"));
        for (int i = 0; i < 20; i++) {
            Emulator.key(-4);
        }
        assertEquals(160, field("ballStartX"));
    }

    @Test
    public void theEndRewardsStoresTheScoreAndOffersARetry() throws Exception {
        startGame(0);
        playUntil(() -> canvas.state != 13);
        int strikes = canvas.strikeCount;
        String[] reward = (String[]) Emulator.get(canvas, "messageLines");
        assertEquals("\u603b\u8c46\u5b50\u79ef\u5206:" + 50 * (1 + strikes), reward[2]);
        assertEquals(50 * (1 + strikes), PointsService.getPoints());
        Emulator.key(-7);
        assertEquals(7, canvas.state);
        Emulator.key(-7);
        assertEquals(15, canvas.state);
        // 重试 needs a try; with one it plays the same game again
        Emulator.key(-7);
        assertEquals(15, canvas.state);
        canvas.tryTimes = 1;
        Emulator.key(-7);
        assertEquals(13, canvas.state);
        assertEquals(0, canvas.tryTimes);
        assertEquals(0, field("frameIdx"));
        assertEquals(0, canvas.strikeCount);
    }

    @Test
    public void thePauseMenuOpensItsScreensAndResumesWithoutATry() throws Exception {
        startGame(0);
        tickUntilTheBowlerWaits();
        Emulator.key(-6);
        assertEquals(16, canvas.state);
        Emulator.key(-2);
        Emulator.key(FIRE);
        assertEquals(6, canvas.state);
        Emulator.key(-7);
        assertEquals(16, canvas.state);
        Emulator.key(-7);
        assertEquals(13, canvas.state);
        assertEquals(0, canvas.tryTimes);
        assertEquals(3, field("gameState"));
        playUntil(() -> canvas.state != 13);
        assertEquals(107, canvas.state);
    }
}
