/*
 * Tests of the main menu's screens and the stored records. Each test starts the MIDlet afresh
 * through Emulator and reaches the main menu through BowlingStartTest. Most then stop the game
 * thread, so frames advance only through BowlingCanvas.callTick and each state change can be tied
 * to a key or tick. Tests read the canvas's package fields directly, reach private members through
 * Emulator's reflection helpers, and check the "Bowling" record store themselves through record().
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {
    BowlingCanvas canvas;

    /** The main menu, with the game thread stopped so that only this test's frames paint. */
    void toMainMenu() throws Exception {
        canvas = BowlingStartTest.toMainMenu(Bowling.class);
        BowlingStartTest.stopThread(canvas);
    }

    /**
     * Opens the game's store without creating it, so this throws if the game has not opened it
     * yet; each read closes the store again.
     */
    static byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("Bowling", false);
        byte[] record = store.getRecord(id);
        store.closeRecordStore();
        return record;
    }

    @Test
    public void theTitlePromptBlinksAndAnyKeyOpensTheMainMenu() throws Exception {
        canvas = (BowlingCanvas) Emulator.start(Bowling.class);
        Emulator.waitFor("the title", 10000, () -> canvas.state == 4);
        BowlingStartTest.stopThread(canvas);
        // Three ticks must toggle the blink at least once, counting from whatever phase the
        // stopped thread left.
        boolean shown = canvas.blinkVisible;
        BowlingCanvas.callTick(canvas);
        BowlingCanvas.callTick(canvas);
        BowlingCanvas.callTick(canvas);
        assertNotEquals(shown, canvas.blinkVisible);
        Emulator.key('#');
        assertEquals(5, canvas.state);
    }

    @Test
    public void helpAndAboutScrollUpAndStartAgainBelowPastTheirLimits() throws Exception {
        toMainMenu();
        // Each pair is a main-menu item (3 help, 5 about) and the lowest textY its text reaches
        // before it starts again below.
        int[][] itemsAndLimits = {{3, -300}, {5, -260}};
        for (int[] itemAndLimit : itemsAndLimits) {
            BowlingStartTest.select(itemAndLimit[0]);
            // The key's own frame drew the text from y 200
            assertEquals(198, canvas.textY);
            int last;
            // Ticks while the text keeps moving up; the loop ends on the tick that jumps back to
            // 200, so last holds the limit.
            do {
                last = canvas.textY;
                BowlingCanvas.callTick(canvas);
            } while (canvas.textY < last);
            assertEquals(itemAndLimit[1], last);
            assertEquals(200, canvas.textY);
            // The right soft key returns to the menu with the cursor still on the item, so up
            // presses bring it back to the top for the next select.
            Emulator.key(-7);
            for (int i = 0; i < itemAndLimit[0]; i++) {
                Emulator.key(-1);
            }
        }
    }

    @Test
    public void theRankingShowsTheStoredScoresWithTheirCharacters() throws Exception {
        toMainMenu();
        Emulator.call(canvas, "saveScore", 90, (byte) 2);
        Emulator.call(canvas, "saveScore", 120, (byte) 1);
        BowlingStartTest.select(2);
        assertEquals(7, canvas.state);
        // The icon strip with each character's 27-px cell in a colour of its own
        int[] colours = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};
        // A 108 x 25 strip of four 27-px cells stands in for the icons at images[24], so a sampled
        // pixel tells which character was drawn.
        Image icons = Image.createImage(108, 25);
        Graphics cells = icons.getGraphics();
        for (int character = 0; character < 4; character++) {
            cells.setColor(colours[character]);
            cells.fillRect(27 * character, 0, 27, 25);
        }
        ((Image[]) Emulator.get(canvas, "images"))[24] = icons;
        Image shown = Image.createImage(176, 220);
        Emulator.call(canvas, "paintHighScores", shown.getGraphics());
        // Each entry's icon stands left of its score, 30 px a row; the third entry is empty
        int[] pixels = new int[3];
        for (int entry = 0; entry < 3; entry++) {
            // Reads one pixel per entry at x 40, rows 48, 78 and 108, into pixels[entry].
            shown.getRGB(pixels, entry, 1, 40, 48 + 30 * entry, 1, 1);
        }
        assertEquals(colours[1], pixels[0]);
        assertEquals(colours[2], pixels[1]);
        assertNotEquals(colours[2], pixels[2]);
        // Scores are kept highest first: 120 saved second still ranks above 90.
        assertArrayEquals(new int[] {120, 90, 0, 0, 0}, canvas.highScores);
        Emulator.key(-7);
        assertEquals(5, canvas.state);
    }

    @Test
    public void soundIsStoredInRecordSixAndReadBackAtTheNextStart() throws Exception {
        toMainMenu();
        // A fresh store: five empty scores with no character, then the setting, sound on
        for (int id = 1; id <= 5; id++) {
            assertArrayEquals(new byte[] {0, 0, 0, 0, -1}, record(id));
        }
        assertArrayEquals(new byte[] {0}, record(6));
        // Item 4 is the settings screen, where the left soft key flips the sound setting and
        // leaving it stores record six.
        BowlingStartTest.select(4);
        Emulator.key(-6);
        assertEquals(1, canvas.soundSetting);
        Emulator.key(-7);
        assertEquals(5, canvas.state);
        assertArrayEquals(new byte[] {1}, record(6));
        canvas.soundSetting = 0;
        Emulator.call(canvas, "loadRecords");
        assertEquals(1, canvas.soundSetting);
    }

    @Test
    public void clearingTheRecordsAsksFirst() throws Exception {
        toMainMenu();
        Emulator.call(canvas, "saveScore", 300, (byte) 3);
        // 300 is 1 * 256 + 44, stored as 0, 0, 1, 44, then character 3.
        assertArrayEquals(new byte[] {0, 0, 1, 44, 3}, record(1));
        BowlingStartTest.select(4);
        Emulator.key(-2);
        Emulator.key(-6);
        assertEquals(18, canvas.state);
        // The right soft key cancels the confirmation and keeps the scores; the two left presses
        // below open it again and confirm it.
        Emulator.key(-7);
        assertEquals(8, canvas.state);
        assertEquals(300, canvas.highScores[0]);
        Emulator.key(-6);
        Emulator.key(-6);
        assertEquals(8, canvas.state);
        assertArrayEquals(new int[5], canvas.highScores);
        assertArrayEquals(new byte[] {0, 0, 0, 0, -1}, record(1));
    }

    @Test
    public void musicPlaysOnlyWhileSoundIsOn() throws Exception {
        toMainMenu();
        Emulator.call(canvas, "playMusic", 2);
        assertNotNull(Emulator.get(canvas, "midiPlayer"));
        Emulator.call(canvas, "stopMusic");
        // A setting of 1 is sound off, so playMusic must leave the player null.
        canvas.soundSetting = 1;
        Emulator.call(canvas, "playMusic", 2);
        assertNull(Emulator.get(canvas, "midiPlayer"));
    }
}
