package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Handset.*;

import org.junit.Test;

/** Jobs 1, 2 and 14: the sound question, the intro with its music, the cover and the menu. */
public class StartTest {

    @Test
    public void soundOnLeadsThroughTheIntroToTheMenu() throws Exception {
        start();
        assertEquals("LogoScreen2", screenName());
        waitFor("the sound question", () -> ((Byte) get(screen(), "phase")) == 1);
        press(LEFT_SOFT);
        waitForScreen("LogoScreen");
        assertEquals(Boolean.TRUE, get("GameState", "musicOn"));
        assertEquals("/sound1.mid", Music.playing());
        waitForScreen("TitleScreen");
        waitFor("the cover's track", () -> "/back.mid".equals(Music.playing()));
        waitFor("press any key", () -> ((Integer) get(screen(), "endCounter")) == 10);
        press(FIRE);
        waitForScreen("MenuScreen");
        waitFor("the menu's images", () -> ((Byte) get(screen(), "state")) == 0);
        assertTrue(Music.started());
    }
}
