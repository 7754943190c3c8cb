/*
 * Drives the bowling MIDlet through the emulator to check its purchase, points and leaving flows,
 * each run once with the unpaid `Bowling` and once with `PaidBowling`. Each scenario starts from
 * `BowlingStartTest.toMainMenu`, which sets the shared `canvas` field that the helper methods then
 * read. The canvas is ticked by hand while waiting for asynchronous answers. The form helpers wait
 * on the points service's form and on the threads its command starts. The local upload test swaps
 * `ScoreSender.url` for a local `HttpServer` so that it can check the exact posted body.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PurchaseTest {
    static final int FIRE = -5;
    /**
     * While this text is the first message line in state 106, the billing send is still in
     * progress; `waitForTheAnswer` polls until it is replaced.
     */
    static final String SENDING = "\u6b63\u5728\u53d1\u9001\u77ed\u4fe1\u3002";
    /**
     * Reassigned at the start of every scenario and loop pass, so the helpers always act on the
     * newest game's canvas.
     */
    BowlingCanvas canvas;

    /** The game as a player who has paid: billing that answers paid, set up by the tests alone. */
    public static class PaidBowling extends Bowling {
        /**
         * The empty body lets the send return normally, whereas the `SmsFeeApi.a` shown always
         * throws, so only this subclass reaches the paid outcome.
         */
        public void a(String code, int count) {
        }
    }

    /** Waits until the purchase result screen has shown the billing's answer. */
    void waitForTheAnswer() throws Exception {
        Emulator.waitFor("the billing's answer", 5000, () -> {
            // The canvas is advanced by explicit ticks here, so without this call the message
            // could never change while waiting.
            BowlingCanvas.callTick(canvas);
            return canvas.state != 106 || !SENDING.equals(((String[]) Emulator.get(canvas, "messageLines"))[0]);
        });
    }

    /** The main menu with points stored, then the item that opens the points service's form. */
    Form serviceForm(Class<? extends Bowling> midlet, int points, int item) throws Exception {
        canvas = BowlingStartTest.toMainMenu(midlet);
        // The points are stored before the menu item is chosen, so the form opened next shows
        // them; for example, 305 is shown as the form's text.
        PointsService.save(points);
        BowlingStartTest.select(item);
        Emulator.waitFor("the points form", 5000, () -> Emulator.current() instanceof Form);
        return (Form) Emulator.current();
    }

    static String text(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    /** Chooses 上传 and waits for the thread that it starts to end, then returns the form's text. */
    static String upload(Form form) throws Exception {
        // The thread snapshot is taken before the command, so every thread the command starts is
        // found afterwards and joined; each join waits at most 5 seconds before the text is read
        // anyway.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Emulator.command("\u4e0a\u4f20");
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(5000);
            }
        }
        return text(form);
    }

    @Test
    public void buyingTriesFailsUnpaidAndAddsTwoWhenPaid() throws Exception {
        // The same flow runs unpaid and then paid, and only the checks after the answer differ.
        for (Class<? extends Bowling> midlet : List.of(Bowling.class, PaidBowling.class)) {
            canvas = BowlingStartTest.toMainMenu(midlet);
            Emulator.key(FIRE);
            Emulator.key('*');
            // FIRE and then '*' from the main menu open the offer screen, state 105.
            assertEquals(105, canvas.state);
            String[] offer = (String[]) Emulator.get(canvas, "messageLines");
            assertEquals("\u8d391\u5143,\u4e0d\u4f1a\u4ea7", offer[2]);
            Emulator.key(FIRE);
            // Confirming the offer sets the billing code that is sent.
            assertEquals("0002", canvas.smsCode);
            waitForTheAnswer();
            if (midlet == Bowling.class) {
                assertEquals(106, canvas.state);
                assertEquals("\u8d2d\u4e70\u5931\u8d25\uff0c\u6309\u53f3\u952e",
                    ((String[]) Emulator.get(canvas, "messageLines"))[0]);
                // After a failed purchase, -7 leaves the result screen and the try count stays at
                // 1.
                Emulator.key(-7);
                assertEquals(1, canvas.tryTimes);
            } else {
                assertEquals(3, canvas.tryTimes);
                // `loadTryTimes` returns 3 as well, so the added tries are stored and not only
                // held in the field.
                assertEquals(3, Emulator.call(canvas, "loadTryTimes"));
            }
            assertEquals(10, canvas.state);
        }
    }

    @Test
    public void aHiddenCharacterIsOfferedWithItsMultipleAndUnlockedWhenPaid() throws Exception {
        for (Class<? extends Bowling> midlet : List.of(Bowling.class, PaidBowling.class)) {
            canvas = BowlingStartTest.toMainMenu(midlet);
            Emulator.key(FIRE);
            Emulator.key(FIRE);
            // Hidden characters 1 and 3 in turn: each offer names its own
            Emulator.key(-4);
            Emulator.key('*');
            assertEquals(104, canvas.state);
            Emulator.key(-7);
            Emulator.key(-4);
            Emulator.key(-4);
            Emulator.key('*');
            String[] offer = (String[]) Emulator.get(canvas, "purchaseLines");
            assertEquals("\u7b2c3\u9690\u85cf\u4eba,\u9690", offer[1]);
            assertEquals("4\u500d\u79ef\u5206\u672c\u6b21\u6536", offer[3]);
            Emulator.key(FIRE);
            assertEquals("0001", canvas.smsCode);
            waitForTheAnswer();
            if (midlet == Bowling.class) {
                Emulator.key(-7);
                assertEquals(11, canvas.state);
                // A failed purchase leaves character 3 locked.
                assertEquals(0, canvas.characterUnlocked[3]);
                // Back leads on to the mode and the main menu, not into the purchase again
                Emulator.key(-7);
                assertEquals(10, canvas.state);
                Emulator.key(-7);
                assertEquals(5, canvas.state);
            } else {
                assertEquals(1, canvas.characterUnlocked[3]);
                // The bought character plays for four times the points: nine strikes, then 7 and 2
                Emulator.key(FIRE);
                assertEquals(12, canvas.state);
                Emulator.key(FIRE);
                PlayTest play = new PlayTest();
                play.canvas = canvas;
                play.playWithPins(Map.of(1, 7, 12, 9), 10);
                String[] reward = (String[]) Emulator.get(canvas, "messageLines");
                // The expected total is 50 * 4 * (1 + 9) = 2000, and it must also be what the
                // points service holds.
                assertEquals("\u603b\u8c46\u5b50\u79ef\u5206:" + 50 * 4 * (1 + 9), reward[2]);
                assertEquals(50 * 4 * (1 + 9), PointsService.getPoints());
            }
        }
    }

    @Test
    public void localPointsAreCappedAt5000() throws Exception {
        canvas = BowlingStartTest.toMainMenu(Bowling.class);
        canvas.smsMode = false;
        // Without SMS mode the points are capped locally: 4990 + 50 = 5040 is cut to 5000, both in
        // the field and in the stored value.
        Emulator.call(canvas, "addPoints", 4990);
        Emulator.call(canvas, "addPoints", 50);
        assertEquals(5000, Emulator.get(canvas, "points"));
        assertEquals(5000, Emulator.call(canvas, "loadPoints"));
        // In SMS mode the service keeps them, with no cap
        canvas.smsMode = true;
        // With SMS mode on, 5200 + 100 reaches 5300 in the service, above the local cap.
        Emulator.call(canvas, "addPoints", 5200);
        Emulator.call(canvas, "addPoints", 100);
        assertEquals(5300, PointsService.getPoints());
    }

    @Test
    public void theServiceScreenShowsThePointsAndClearsThemOnlyOnAPaidUpload() throws Exception {
        for (Class<? extends Bowling> midlet : List.of(Bowling.class, PaidBowling.class)) {
            Form form = serviceForm(midlet, 305, 1);
            assertEquals("\u79ef\u5206:305", text(form));
            if (midlet == Bowling.class) {
                assertTrue(upload(form).startsWith("\u79ef\u5206\u4e0a\u4f20\u5931\u8d25"));
                assertEquals(305, PointsService.load());
            } else {
                assertTrue(upload(form).startsWith("\u79ef\u5206\u4e0a\u4f20\u6210\u529f"));
                assertEquals(0, PointsService.load());
            }
            // Going back must return the display to the same canvas before the next pass starts a
            // new game.
            Emulator.command("\u8fd4\u56de");
            Emulator.waitFor("the canvas", 5000, () -> Emulator.current() == canvas);
        }
    }

    @Test
    public void aLocalUploadPostsTheEncodedPointsAndClearsThemOnSuccess() throws Exception {
        canvas = BowlingStartTest.toMainMenu(Bowling.class);
        // The default address is checked before it is pointed at the test server.
        assertEquals("http://localhost:8080/score", ScoreSender.url);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free port, which is read back after `start` to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/score", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                body.transferTo(received);
            }
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ScoreSender.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score";
            canvas.smsMode = false;
            Emulator.call(canvas, "addPoints", 305);
            BowlingStartTest.select(1);
            // Choosing item 1 with SMS mode off opens the local upload screen, state 100, and FIRE
            // moves it to 102 while the upload runs.
            assertEquals(100, canvas.state);
            Emulator.key(FIRE);
            assertEquals(102, canvas.state);
            Emulator.waitFor("the upload's answer", 5000, () -> {
                BowlingCanvas.callTick(canvas);
                return ((String[]) Emulator.get(canvas, "messageLines"))[0].startsWith("\u79ef\u5206\u4e0a\u4f20\u6210\u529f");
            });
            // The server must have received exactly this body, and the stored points must
            // afterwards be 0.
            assertEquals("544,00010001NE000501000000,1,0003,,ego", received.toString("UTF-8"));
            assertEquals(0, Emulator.call(canvas, "loadPoints"));
            Emulator.key(-7);
            assertEquals(5, canvas.state);
        } finally {
            // Stopping in `finally` frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void leavingShowsTheSiteAndExits() throws Exception {
        // Both FIRE and -7 must end the game, each on a freshly started main menu.
        for (int key : new int[] {FIRE, -7}) {
            canvas = BowlingStartTest.toMainMenu(Bowling.class);
            BowlingStartTest.select(6);
            assertEquals(101, canvas.state);
            Bowling game = (Bowling) MIDletBridge.getCurrentMIDlet();
            // Not Emulator.key, which waits on the display that leaving takes down
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
            // The current MIDlet changing away from this game shows that it has exited; the
            // canvas's `thread` field must then be cleared.
            Emulator.waitFor("the game to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != game);
            assertNull(Emulator.get(canvas, "thread"));
        }
    }

    @Test
    public void withFullPointsLeavingOffersTheUpload() throws Exception {
        // With the stored points at the 5000 cap, menu item 6 opens the service's form instead of
        // state 101.
        Form form = serviceForm(Bowling.class, 5000, 6);
        assertTrue(text(form).startsWith("\u60a8\u7684\u79ef\u5206\u5df2\u6ee1"));
        Bowling game = (Bowling) MIDletBridge.getCurrentMIDlet();
        // The form's exit command must end the game just as the keys do on the canvas.
        Emulator.command("\u9000\u51fa");
        Emulator.waitFor("the game to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
