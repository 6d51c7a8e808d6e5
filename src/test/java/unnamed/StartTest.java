/*
 * Drives the game through the Handset helpers: it starts the game, waits on screen class names and
 * private fields, presses keys and checks which music track plays. The scaling test instead builds
 * an image and calls the game's image utility by reflection.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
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
        // Pressing earlier could miss the question, so this waits until the logo screen's phase
        // field reaches 1.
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

    @Test
    public void scalingDownTakesTheSourceRowsItMapsTo() throws Exception {
        start();
        Object tall = call(type("javax.microedition.lcdui.Image"), "createRGBImage", new int[] {0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004}, 1, 4, true);
        // Halving a 1x4 column gives two rows, and the expected result keeps the second and fourth
        // source pixels.
        Object scaled = call(type("ImageUtil"), "scaleImage", tall, 1, 2);
        int[] rgb = new int[2];
        // Offset 0, scan length 1, then a 1x2 region from the origin, so the whole scaled image
        // lands in rgb.
        call(scaled, "getRGB", rgb, 0, 1, 0, 0, 1, 2);
        assertArrayEquals(new int[] {0xFF000002, 0xFF000004}, rgb);
    }
}
