package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class BowlingStartTest {
    /** Starts Bowling and waits for the title screen, then any key opens the main menu. */
    static BowlingCanvas toMainMenu(Class<? extends Bowling> midlet) throws Exception {
        BowlingCanvas canvas = (BowlingCanvas) Emulator.start(midlet);
        Emulator.waitFor("the title", 10000, () -> canvas.state == 4);
        Emulator.key('5');
        assertEquals(5, canvas.state);
        return canvas;
    }

    /** Stops the game thread and waits for it to end, so that only the test's own frames paint. */
    static void stopThread(BowlingCanvas canvas) throws Exception {
        Thread thread = (Thread) Emulator.get(canvas, "thread");
        canvas.stop();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    /** Moves the main menu's cursor from the top down to item and selects it. */
    static void select(int item) throws Exception {
        for (int i = 0; i < item; i++) {
            Emulator.key(-2);
        }
        Emulator.key(-6);
    }

    @Test
    public void startsThroughLogoAndLoadingToTheMainMenu() throws Exception {
        toMainMenu(Bowling.class);
    }

    @Test
    public void everyMainMenuItemOpensItsScreenAndReturns() throws Exception {
        BowlingCanvas canvas = toMainMenu(Bowling.class);
        int[] screens = {10, -1, 7, 6, 8, 9};
        for (int item = 0; item < screens.length; item++) {
            select(item);
            if (screens[item] < 0) {
                // The upload goes to the points service's own screen over the canvas
                Emulator.waitFor("the upload form", 5000, () -> Emulator.current() instanceof Form);
                Emulator.command("\u8fd4\u56de");
                Emulator.waitFor("the canvas", 5000, () -> Emulator.current() == canvas);
            } else {
                assertEquals(screens[item], canvas.state);
                Emulator.key(-7);
                assertEquals(5, canvas.state);
            }
            for (int i = 0; i < item; i++) {
                Emulator.key(-1);
            }
        }
        select(6);
        assertEquals(101, canvas.state);
    }
}
