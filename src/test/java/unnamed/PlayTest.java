package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.microemu.MIDletBridge;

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

    /**
     * Plays the started game to its end with the pins the test knocks down: in each of the first
     * nine frames a strike, or firstPlayerDown pins on player 0's balls, then in the tenth the pins
     * down on the rack at each ball's tally, by the game's tenthFrameBall (1 the first ball, 2 or 12 the
     * second, 3 or 13 the third). Returns the tenthFrameBall of each ball the tenth frame tallied.
     */
    List<Integer> playWithPins(Map<Integer, Integer> tenth, int firstPlayerDown) throws Exception {
        BowlingStartTest.stopThread(canvas);
        List<Integer> balls = new ArrayList<>();
        for (int i = 0; i < 100000 && canvas.state == 13; i++) {
            int gameState = field("gameState");
            if (gameState == 5 || gameState == 55) {
                int ball = field("tenthFrameBall");
                int down = gameState == 5 ? (field("currentPlayer") == 0 ? firstPlayerDown : 10)
                    : tenth.getOrDefault(ball, 0);
                int[] knockedPins = array("knockedPins");
                for (int pin = 1; pin <= 10; pin++) {
                    knockedPins[pin] = pin <= down ? 1 : 0;
                }
                if (gameState == 55 && (balls.isEmpty() || balls.get(balls.size() - 1) != ball)) {
                    balls.add(ball);
                }
            }
            Emulator.key(FIRE);
            BowlingCanvas.callTick(canvas);
        }
        assertEquals(107, canvas.state);
        return balls;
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
        assertEquals(9, field("p1Frame"));
        int total = array("p1Total")[9];
        assertEquals(score(array("p1FirstBall"), array("p1SecondBall"), array("p1ThirdBall")), total);
        assertEquals(total, canvas.highScores[0]);
        // The reward, then the ranking, then the after-game screen
        Emulator.key(-7);
        assertEquals(7, canvas.state);
        Emulator.key(-7);
        assertEquals(15, canvas.state);
        // 重试 needs a try; with one it plays the same game again, from its start
        Emulator.key(-7);
        assertEquals(15, canvas.state);
        canvas.tryTimes = 1;
        canvas.strikeCount = 5;
        Emulator.key(-7);
        assertEquals(13, canvas.state);
        assertEquals(0, canvas.tryTimes);
        assertEquals(0, field("p1Frame"));
        assertEquals(0, canvas.strikeCount);
    }

    @Test
    public void theTenthFrameGivesAThirdBallOnlyAfterAStrikeOrASpare() throws Exception {
        List<Map<Integer, Integer>> pins = List.of(Map.of(1, 10, 2, 3, 13, 8), Map.of(1, 7, 12, 10, 3, 4),
            Map.of(1, 7, 12, 9));
        List<List<Integer>> balls = List.of(List.of(1, 2, 13), List.of(1, 12, 3), List.of(1, 12));
        int[][] counts = {{10, 3, 5}, {7, 3, 4}, {7, 2, 0}};
        for (int game = 0; game < pins.size(); game++) {
            startGame(0);
            assertEquals(balls.get(game), playWithPins(pins.get(game), 10));
            assertArrayEquals(counts[game], new int[] {array("p1FirstBall")[9], array("p1SecondBall")[9], array("p1ThirdBall")[9]});
            assertEquals(score(array("p1FirstBall"), array("p1SecondBall"), array("p1ThirdBall")), array("p1Total")[9]);
        }
    }

    @Test
    public void twoPlayersAlternateAndPlayerTwoFinishesLast() throws Exception {
        startGame(1);
        playUntil(() -> field("p1Frame") == 1);
        assertEquals(1, field("currentPlayer"));
        // Player 0 knocks no pin down and player 1 strikes, so player 1 goes into the ranking with
        // player 1's character
        playWithPins(Map.of(), 0);
        assertEquals(1, field("currentPlayer"));
        assertEquals(score(array("p1FirstBall"), array("p1SecondBall"), array("p1ThirdBall")), array("p1Total")[9]);
        assertEquals(score(array("p2FirstBall"), array("p2SecondBall"), array("p2ThirdBall")), array("p2Total")[9]);
        assertEquals(240, canvas.highScores[0]);
        assertEquals(field("p2Character"), canvas.highScoreNames[0]);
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
        BowlingStartTest.stopThread(canvas);
        for (int i = 0; i < 100000 && field("confirmStep") != 5; i++) {
            int phase = field("throwPhase");
            Emulator.key(FIRE);
            assertEquals("the player's key moved the computer", phase, field("throwPhase"));
            BowlingCanvas.callTick(canvas);
        }
        assertEquals(5, field("confirmStep"));
        assertEquals(1, field("p1Frame"));
        assertEquals(0, field("p2Frame"));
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
    public void thePauseMenuOpensItsScreensAndResumesWithoutATry() throws Exception {
        startGame(0);
        tickUntilTheBowlerWaits();
        canvas.tryTimes = 1;
        // The phone pauses the game, as on a call
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(16, canvas.state);
        Emulator.key(-2);
        Emulator.key(FIRE);
        assertEquals(6, canvas.state);
        Emulator.key(-7);
        assertEquals(16, canvas.state);
        Emulator.key(-7);
        assertEquals(13, canvas.state);
        assertEquals(1, canvas.tryTimes);
        assertEquals(3, field("gameState"));
        playUntil(() -> canvas.state != 13);
        assertEquals(107, canvas.state);
    }
}
