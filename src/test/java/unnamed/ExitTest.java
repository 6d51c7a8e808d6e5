/*
 * Starts the game, answers the sound question with the right soft key, then wraps the emulator in
 * a proxy. The proxy logs each method name it receives, adding the argument for platformRequest,
 * then forwards the call unchanged. The test walks the main menu. Entry 2 opens a confirm of kind
 * 0 that the right soft key cancels. Entry 6 leads to state 6, whose next choice asks a confirm of
 * kind 6. Confirming that must issue platformRequest immediately before notifyDestroyed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Handset.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.junit.Test;

/** Job 13: exit asks first; confirming "more games" hands the portal to the handset and ends the MIDlet. */
public class ExitTest {

    @Test
    public void moreGamesHandsThePortalOverAndEnds() throws Exception {
        start();
        waitFor("the sound question", () -> ((Byte) get(screen(), "phase")) == 1);
        press(RIGHT_SOFT);
        final MicroEmulator handset = MIDletBridge.getMicroEmulator();
        final List<String> asked = new ArrayList<>();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    asked.add(method.getName() + (method.getName().equals("platformRequest") ? " " + args[0] : ""));
                    // Every call is forwarded to the real emulator, so the handset behaves as
                    // before while being recorded.
                    return method.invoke(handset, args);
                }));
        show(make("MenuScreen"));
        waitFor("the menu", () -> ((Byte) get(screen(), "state")) == 0);
        // Two RIGHT presses from entry 0 reach entry 2, and FIRE opens its confirm (state 2).
        press(RIGHT, 2);
        press(FIRE);
        assertEquals(2, (byte) (Byte) get(screen(), "state"));
        assertEquals(0, (byte) (Byte) get("MenuScreen", "confirmKind"));
        press(RIGHT_SOFT);
        assertEquals(0, (byte) (Byte) get(screen(), "state"));
        // Four more RIGHT presses move from entry 2 to entry 6.
        press(RIGHT, 4);
        press(FIRE);
        assertEquals(6, (byte) (Byte) get(screen(), "state"));
        press(RIGHT);
        press(FIRE);
        assertEquals(2, (byte) (Byte) get(screen(), "state"));
        assertEquals(6, (byte) (Byte) get("MenuScreen", "confirmKind"));
        press(FIRE);
        waitFor("the MIDlet to end", () -> asked.contains("notifyDestroyed"));
        // The entry just before notifyDestroyed must be the portal request, so the request is made
        // before the MIDlet ends.
        assertEquals("platformRequest http://portal.example/go/game", asked.get(asked.indexOf("notifyDestroyed") - 1));
    }
}
