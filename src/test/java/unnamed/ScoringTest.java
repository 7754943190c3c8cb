package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScoringTest {
    static final int X = 10;
    /** Games as frames of ball counts; a strike is {10, 0}, the tenth frame has three balls. */
    static final int[][][] GAMES = {
        {{X, 0}, {X, 0}, {X, 0}, {X, 0}, {X, 0}, {X, 0}, {X, 0}, {X, 0}, {X, 0}, {X, X, X}},
        {{5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5, 5}},
        {{3, 4}, {0, 0}, {9, 0}, {1, 2}, {0, 9}, {4, 4}, {2, 3}, {6, 1}, {0, 0}, {7, 2, 0}},
        {{7, 3}, {X, 0}, {6, 4}, {X, 0}, {X, 0}, {8, 2}, {0, 0}, {X, 0}, {X, 0}, {X, 7, 2}},
        {{X, 0}, {3, 7}, {X, 0}, {X, 0}, {2, 8}, {5, 5}, {X, 0}, {9, 0}, {4, 6}, {6, 4, X}},
        // The next two are a pair: the first's spares stand under the second's open frames 0 and 3,
        // each followed on the second's sheet by a strike or spare and then a spare
        {{7, 3}, {0, 0}, {0, 0}, {7, 3}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0, 0}},
        {{3, 4}, {X, 0}, {5, 5}, {3, 4}, {5, 5}, {5, 5}, {0, 0}, {0, 0}, {0, 0}, {0, 0, 0}},
    };

    static final String[][] SHEETS = {{"p1FirstBall", "p1SecondBall", "p1ThirdBall", "p1Strike", "p1Spare"},
        {"p2FirstBall", "p2SecondBall", "p2ThirdBall", "p2Strike", "p2Spare"}};

    /** Puts a game on one sheet: the three balls of each frame, then its strike and spare flags. */
    static int[][] fill(BowlingCanvas canvas, String[] sheet, int[][] game) throws Exception {
        int[][] columns = new int[5][11];
        for (int frame = 0; frame < 10; frame++) {
            int[] balls = game[frame];
            columns[0][frame] = balls[0];
            columns[1][frame] = balls[1];
            columns[2][frame] = balls.length > 2 ? balls[2] : 0;
            columns[3][frame] = balls[0] == X ? 1 : 0;
            columns[4][frame] = balls[0] < X && balls[0] + balls[1] == X ? 1 : 0;
        }
        for (int i = 0; i < 5; i++) {
            Emulator.set(canvas, sheet[i], columns[i]);
        }
        return columns;
    }

    @Test
    public void bothSheetsScoreStrikesSparesAndTheTenthFrame() throws Exception {
        BowlingCanvas canvas = BowlingStartTest.toMainMenu(Bowling.class);
        Graphics graphics = Image.createImage(176, 220).getGraphics();
        for (int g = 0; g < GAMES.length; g++) {
            // Each player gets another game, so that neither sheet can borrow from the other
            Emulator.call(canvas, "resetState");
            int[][] first = fill(canvas, SHEETS[0], GAMES[g]);
            int[][] second = fill(canvas, SHEETS[1], GAMES[(g + 1) % GAMES.length]);
            // Frame by frame as play scores them: the totals, then the sheets drawn from them
            for (int frame = 0; frame < 10; frame++) {
                Emulator.set(canvas, "p1Frame", frame);
                Emulator.set(canvas, "p2Frame", frame);
                Emulator.call(canvas, "computeP1Totals");
                Emulator.call(canvas, "computeP2Totals");
                Emulator.call(canvas, "drawP1Sheet", graphics);
                Emulator.call(canvas, "drawP2Sheet", graphics);
            }
            assertEquals(PlayTest.score(first[0], first[1], first[2]),
                ((int[]) Emulator.get(canvas, "p1Total"))[9]);
            assertEquals(PlayTest.score(second[0], second[1], second[2]),
                ((int[]) Emulator.get(canvas, "p2Total"))[9]);
        }
    }

    @Test
    public void talliesCountThePinsDownAndFlagStrikesAndSpares() throws Exception {
        BowlingCanvas canvas = BowlingStartTest.toMainMenu(Bowling.class);
        int[] knockedPins = (int[]) Emulator.get(canvas, "knockedPins");
        for (int pin = 1; pin <= 7; pin++) {
            knockedPins[pin] = pin;
        }
        // Slot 0 is not a pin
        knockedPins[0] = 1;
        Emulator.call(canvas, "tallyP1FirstBall");
        Emulator.call(canvas, "tallyP2FirstBall");
        for (int pin = 8; pin <= 10; pin++) {
            knockedPins[pin] = pin;
        }
        Emulator.call(canvas, "tallyP1SecondBall");
        Emulator.call(canvas, "tallyP2SecondBall");
        assertEquals(7, ((int[]) Emulator.get(canvas, "p1FirstBall"))[0]);
        assertEquals(3, ((int[]) Emulator.get(canvas, "p1SecondBall"))[0]);
        assertEquals(0, ((int[]) Emulator.get(canvas, "p1Strike"))[0]);
        assertEquals(1, ((int[]) Emulator.get(canvas, "p1Spare"))[0]);
        assertEquals(3, ((int[]) Emulator.get(canvas, "p2SecondBall"))[0]);
        assertEquals(1, ((int[]) Emulator.get(canvas, "p2Spare"))[0]);
        Emulator.call(canvas, "tallyP1FirstBall");
        assertEquals(1, ((int[]) Emulator.get(canvas, "p1Strike"))[0]);
    }

    @Test
    public void highScoresKeepTheBestFiveInOrderWithTheirCharacters() throws Exception {
        BowlingCanvas canvas = BowlingStartTest.toMainMenu(Bowling.class);
        int[] scores = {120, 80, 200, 80, 40, 150, 10};
        for (int i = 0; i < scores.length; i++) {
            Emulator.call(canvas, "saveScore", scores[i], (byte) (i % 4));
        }
        // Read back from the store as a new start does
        Emulator.call(canvas, "loadRecords");
        assertArrayEquals(new int[] {200, 150, 120, 80, 80}, canvas.highScores);
        assertArrayEquals(new byte[] {2, 1, 0, 1, 3}, canvas.highScoreNames);
    }
}
