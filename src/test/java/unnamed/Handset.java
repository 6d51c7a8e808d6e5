/*
 * Runs the game in MicroEmulator's headless mode at 240×320 inside the test JVM. It loads game
 * classes by name through the MIDlet's class loader. Private fields and methods are reached by
 * reflection, searching up the class hierarchy. Key presses go straight to the game canvas with
 * fixed sleeps, and waitFor polls a condition for up to 30 seconds. midlet and loader are static,
 * so every test class in the JVM shares one running game.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless handset, inside the test's JVM, and
 * reaches its classes through the MIDlet class loader, as the handset loads them.
 */
public final class Handset {
    /**
     * Values passed to the canvas's keyPressed and keyReleased; STAR and ONE are the character
     * codes of '*' and '1'.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42, ONE = 49;

    public static Object midlet;
    private static ClassLoader loader;

    private Handset() {
    }

    /** Starts the MIDlet once per JVM; its records live in memory. */
    public static void start() throws Exception {
        // A second test class reuses the running game; Headless.main is started only once.
        if (midlet != null) {
            return;
        }
        Headless.main(new String[] {"--resizableDevice", "240", "320", "selvatro.game.ClientMIDlet"});
        // Waits for a current screen as well as a MIDlet, so later screen() calls find one.
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null && get("GameCanvas", "currentScreen") != null);
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and answers the sound question with "off". */
    public static void startWithoutSound() throws Exception {
        start();
        waitFor("the sound question", () -> ((Byte) get(screen(), "phase")) == 1);
        press(RIGHT_SOFT);
        waitForScreen("LogoScreen");
    }

    public static Class<?> type(String name) throws Exception {
        if (loader == null) {
            // The loader is cached on first use, which needs start() to have run; before that
            // getCurrentMIDlet() is null.
            loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        }
        // A name without a dot gets the "unnamed." prefix, while a full name is used as is.
        // Passing true runs the class's static initialiser.
        return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, loader);
    }

    public static Object get(String type, String field) throws Exception {
        return get(type(type), null, field);
    }

    public static Object get(Object target, String field) throws Exception {
        return get(target.getClass(), target, field);
    }

    private static Object get(Class<?> type, Object target, String field) throws Exception {
        Field f = findField(type, field);
        return f.get(target);
    }

    public static void set(String type, String field, Object value) throws Exception {
        findField(type(type), field).set(null, value);
    }

    public static void set(Object target, String field, Object value) throws Exception {
        findField(target.getClass(), field).set(target, value);
    }

    private static Field findField(Class<?> type, String name) throws Exception {
        // Searches from the class upward, so the first match wins and a subclass field hides a
        // superclass field of the same name.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object call(Object target, String method, Object... args) throws Exception {
        // Passing a Class calls a static method with a null target. Methods match by name and
        // argument count only, so the first overload found with that count is used. Boxed
        // arguments are unboxed to primitive parameters by reflection.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    public static Object make(String type, Object... args) throws Exception {
        // Constructors are matched by argument count only, so the first one with that count is
        // used.
        for (java.lang.reflect.Constructor<?> k : type(type).getDeclaredConstructors()) {
            if (k.getParameterTypes().length == args.length) {
                k.setAccessible(true);
                return k.newInstance(args);
            }
        }
        throw new NoSuchMethodException(type);
    }

    public static Object screen() throws Exception {
        return get("GameCanvas", "currentScreen");
    }

    public static String screenName() throws Exception {
        return screen().getClass().getSimpleName();
    }

    /** Opens a screen as the game does it, through GameCanvas.setScreen. */
    public static void show(Object screen) throws Exception {
        call(type("GameCanvas"), "setScreen", screen);
    }

    /** A key pressed and released, as the handset sends them. */
    public static void press(int keyCode) throws Exception {
        // Each press takes about 300 ms: 100 before, 130 held and 70 after release.
        Thread.sleep(100); // the game takes a held key for a repeat until a frame has seen it released
        Object canvas = get("selvatro.game.ClientMIDlet", "gameCanvas");
        call(canvas, "keyPressed", keyCode);
        Thread.sleep(130);
        call(canvas, "keyReleased", keyCode);
        Thread.sleep(70);
    }

    public static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Check check) throws Exception {
        // Polls every 20 ms until the deadline. A check that throws ends the wait at once with
        // that exception.
        long end = System.currentTimeMillis() + 30000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            Thread.sleep(20);
        }
    }

    public static void waitForScreen(String name) throws Exception {
        // Compares the simple class name, without the package.
        waitFor(name, () -> name.equals(screenName()));
    }
}
