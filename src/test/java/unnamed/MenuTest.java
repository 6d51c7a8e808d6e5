/*
 * Tests the main menu in one shared game, reopening MenuScreen in state 0 before each test. LEFT
 * and RIGHT cycle seven entries, and choose() presses RIGHT until the wanted entry is selected,
 * then FIRE. The tests cover the volume screen (state 3), which turns music on and off, and help
 * (4) and about (5), whose wrapped texts scroll. The right soft key returns each screen to state
 * 0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Handset.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3, 4, 5 and 14: the main menu, volume, help and about, and the music each screen plays. */
public class MenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        startWithoutSound();
    }

    @Before
    public void openMenu() throws Exception {
        show(make("MenuScreen"));
        waitFor("the menu", () -> ((Byte) get(screen(), "state")) == 0);
    }

    private static int state() throws Exception {
        return (Byte) get(screen(), "state");
    }

    private static void choose(int entry) throws Exception {
        // Only RIGHT is pressed. The entries wrap from 6 back to 0, so every entry from 0 to 6 is
        // reached.
        while ((Byte) get(screen(), "startOption") != entry) {
            press(RIGHT);
        }
        press(FIRE);
    }

    @Test
    public void leftAndRightCycleTheSevenEntries() throws Exception {
        assertEquals(0, (byte) (Byte) get(screen(), "startOption"));
        // LEFT from 0 wraps to 6. Seven RIGHT presses go once around back to 6, and one more
        // reaches 0.
        press(LEFT);
        assertEquals(6, (byte) (Byte) get(screen(), "startOption"));
        press(RIGHT, 7);
        assertEquals(6, (byte) (Byte) get(screen(), "startOption"));
        press(RIGHT);
        assertEquals(0, (byte) (Byte) get(screen(), "startOption"));
    }

    @Test
    public void volumeMovesByTenAndZeroTurnsTheMusicOff() throws Exception {
        choose(3);
        assertEquals(3, state());
        int volume = (Integer) get(Music.audio(), "volume");
        // One RIGHT raises the volume by 10, turns music on and starts the menu track.
        press(RIGHT);
        assertEquals(volume + 10, (int) (Integer) get(Music.audio(), "volume"));
        assertEquals(Boolean.TRUE, get("GameState", "musicOn"));
        waitFor("the menu's track", () -> "/back.mid".equals(Music.playing()));
        // Twelve LEFT presses must end at exactly 0, not below, which turns music off and stops
        // the player. One RIGHT then gives 10 with music on again.
        press(LEFT, 12);
        assertEquals(0, (int) (Integer) get("GameState", "musicVolume"));
        assertEquals(Boolean.FALSE, get("GameState", "musicOn"));
        assertFalse(Music.started());
        press(RIGHT);
        assertEquals(10, (int) (Integer) get("GameState", "musicVolume"));
        assertEquals(Boolean.TRUE, get("GameState", "musicOn"));
        press(RIGHT_SOFT);
        assertEquals(0, state());
        set("GameState", "musicOn", false);
        waitFor("the music to stop", () -> !Music.started());
    }

    @Test
    public void helpAndAboutShowTheirTextsAndScroll() throws Exception {
        choose(4);
        assertEquals(4, state());
        Object help = get(screen(), "helpText");
        String[] lines = (String[]) get(help, "lines");
        assertTrue(lines.length > 10);
        assertTrue(lines[0].startsWith("【按键】"));
        // Holds DOWN without releasing until the text has scrolled, showing that a held key keeps
        // scrolling; the release comes afterwards.
        call(get("selvatro.game.ClientMIDlet", "gameCanvas"), "keyPressed", DOWN);
        waitFor("the help to scroll", () -> (Integer) get(help, "scrollOffset") > 0);
        call(get("selvatro.game.ClientMIDlet", "gameCanvas"), "keyReleased", DOWN);
        press(RIGHT_SOFT);
        assertEquals(0, state());
        // Each newline starts a new line, and an empty line between two newlines is kept as "".
        call(help, "wrapText", "【按键】\n\n【规则】\n1");
        assertArrayEquals(new String[] {"【按键】", "", "【规则】", "1"}, (String[]) get(help, "lines"));
        choose(5);
        assertEquals(5, state());
        assertTrue(((String[]) get(get(screen(), "aboutText"), "lines"))[0].startsWith("彩石与鸟"));
        press(RIGHT_SOFT);
        assertEquals(0, state());
    }
}
