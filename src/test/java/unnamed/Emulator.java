package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a MIDlet in MicroEmulator 2.0.4, headless, inside the test JVM: a 240 x 320 device, record
 * stores in memory, and the JAD-only attributes of src/main/jad/bowling.jad for getAppProperty.
 * Classes come from the system class loader (not instrumented), so Bowling.display and any other
 * static can be read directly.
 * <p>
 * {@link #start} may be called again in the same JVM (each test may start afresh): the previous
 * MIDlet gets destroyApp(true), which stops its game thread, and the new one gets fresh empty
 * record stores. Statics of the game's classes are NOT reset between starts (one class loader for
 * all).
 * <p>
 * Key codes: -6 left soft key, -7 right soft key, -1 up, -2 down, -3 left, -4 right, -5 fire
 * (centre); digits, '*' and '#' as their characters ('5' is 53). Paints happen on the emulator's
 * event thread, as on a phone.
 */
public final class Emulator {
    private Emulator() {
    }

    /**
     * Starts a MIDlet class (unnamed.Bowling or a public test subclass of it with a public no-arg
     * constructor) and waits up to 10 s until Bowling.display shows a Displayable, which it returns.
     */
    public static Displayable start(Class<? extends Bowling> midlet) throws Exception {
        Bowling.display = null;
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320",
            "--propertiesjad", "src/main/jad/bowling.jad", "--appclassloader", "system", midlet.getName()});
        waitFor("the MIDlet to show a Displayable", 10000, () -> current() != null);
        return current();
    }

    /** Something a test waits for, which may read the game's private fields. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** The Displayable the MIDlet shows now, or null before it shows one. */
    public static Displayable current() {
        return Bowling.display == null ? null : Bowling.display.getCurrent();
    }

    /** Waits until condition holds, checking every 10 ms; fails the test after timeoutMillis. */
    public static void waitFor(String what, long timeoutMillis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMillis + " ms waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /**
     * Presses and releases a key on the current Displayable, as the phone's keypad does, and returns
     * once the emulator's event thread has delivered both and painted any repaint they asked for.
     */
    public static void key(int keyCode) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        CountDownLatch done = new CountDownLatch(1);
        Bowling.display.callSerially(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("key " + keyCode + " not delivered in 10 s");
        }
        display.serviceRepaints();
    }

    /** Chooses the shown screen's command with that label, as its soft key does on a phone. */
    public static void command(String label) throws Exception {
        Displayable shown = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(shown)) {
            if (((Command) command).getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) command, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** A private field of the game, read as a test reads a phone's memory. */
    public static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static int getInt(Object owner, String name) throws Exception {
        return (Integer) get(owner, name);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Calls a private method of the game by name (the first one of that name). */
    public static Object call(Object owner, String name, Object... args) throws Exception {
        for (Method method : owner.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(owner, args);
            }
        }
        throw new AssertionError("no method " + name);
    }
}
