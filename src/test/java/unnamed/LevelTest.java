/*
 * Plays levels with the player's keys in one shared game. Before each test, tutorial pages are
 * marked read and music is switched off; tests that need either turn them back on. The tests open
 * levels through Board, move items by tile, roll, and check the board, the ticker, the saved
 * record, the music, the in-game menu and pausing. A last test builds all 81 levels directly,
 * without a screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Board.*;
import static unnamed.Handset.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 9 to 12 and the rules they rest on: levels played with the player's keys. */
public class LevelTest {

    @BeforeClass
    public static void startGame() throws Exception {
        startWithoutSound();
    }

    @Before
    public void noTutorial() throws Exception {
        // Marks every tutorial page as read, so no dialog waits for keys; the level 0 test calls
        // reset instead.
        call(type("Dialog"), "dismiss");
        set("GameState", "musicOn", false);
    }

    private static String hint(int i) throws Exception {
        return ((String[]) get("GameStrings", "itemHints"))[i];
    }

    private static Object dialogPage(Object game) throws Exception {
        return get(get(game, "dialog"), "page");
    }

    @Test
    public void levelZeroTeachesItsOneMoveThenTheNextLevelOpens() throws Exception {
        // Re-enables the tutorial, so level 0 opens on page 0.
        call(type("Dialog"), "reset");
        Object game = open(0);
        assertEquals(0, dialogPage(game));
        waitFor("the item's hint", () -> ticker() != null && ticker().endsWith(hint(6)));
        // FIRE closes page 0, and the game then opens page 1 on its own.
        press(FIRE);
        waitFor("the second page", () -> (Integer) dialogPage(game) == 1);
        // Moving the item closes page 1, which records two pages read for level 0.
        moveItem(5, 5, 5, 4);
        assertEquals(-1, dialogPage(game));
        assertEquals(2, ((int[]) get("Dialog", "shownCounts"))[0]);
        assertTrue(roll());
        // Clearing the level opens the success page. One FIRE closes it, and the next FIRE moves
        // to level 1, whose single page then opens.
        waitFor("the success page", () -> (Integer) dialogPage(game) == 2);
        press(FIRE);
        waitFor("the page closed", () -> (Integer) dialogPage(game) == -1);
        press(FIRE);
        waitFor("level 1", () -> (Integer) get("GameState", "levelIndex") == 1 && state() == 0);
        assertEquals(0, dialogPage(game));
        assertEquals(1, size("stones"));
    }

    @Test
    public void aSplitterMetFromTheSideStopsTheStoneAndFireRetries() throws Exception {
        open(0);
        // Without moving the item the roll fails. FIRE retries, putting the stone back at pixel
        // (32, 80) with its bird unlit (state 0).
        assertFalse(roll());
        press(FIRE);
        waitFor("the retry", () -> state() == 0);
        assertEquals(1, size("stones"));
        Object stone = call(get("GameState", "stones"), "get", 0);
        assertEquals(32, get(stone, "posX"));
        assertEquals(80, get(stone, "posY"));
        assertEquals(0, (byte) (Byte) get(call(get("GameState", "birds"), "get", 0), "state"));
    }

    @Test
    public void theTurnerTurnsTheStone() throws Exception {
        open(1);
        // moveItem takes tile coordinates: from (5, 5) to (2, 7).
        moveItem(5, 5, 2, 7);
        assertTrue(roll());
    }

    @Test
    public void theColourChangerMakesTheStoneRed() throws Exception {
        open(2);
        cursorTo(5, 3);
        // Resting the cursor on an item shows that item's hint in the ticker.
        waitFor("the red changer's hint", () -> ticker().endsWith(hint(3)));
        moveItem(5, 3, 5, 5);
        assertTrue(roll());
    }

    @Test
    public void theTwoWaySplitterSplitsTheStone() throws Exception {
        open(3);
        moveItem(3, 3, 5, 7);
        assertTrue(roll());
    }

    @Test
    public void theThreeWaySplitterMakesThreeColours() throws Exception {
        open(4);
        moveItem(3, 3, 5, 6);
        assertTrue(roll());
    }

    @Test
    public void itemsGoOnFreeFloorOnlyAndCancelPutsThemBack() throws Exception {
        open(3);
        cursorTo(3, 3);
        press(STAR);
        waitFor("the item in hand", () -> state() == 1);
        // The tile reads 1 while the item is in hand and 8 once it is back.
        assertEquals(1, attribute(3, 3));
        cursorTo(5, 2);
        // Putting the item down on (5, 2) is refused: the state stays 1 and the ticker shows hint
        // 2.
        press(STAR);
        Thread.sleep(100);
        assertEquals(1, state());
        assertTrue(ticker(), ticker().endsWith(hint(2)));
        press(RIGHT_SOFT);
        waitFor("the item put back", () -> state() == 0);
        assertEquals(8, attribute(3, 3));
        Object item = call(type("Item"), "findAt", 3, 3);
        assertEquals(Boolean.FALSE, get(item, "held"));
        // FIRE with nothing in hand shows the stone's hint.
        press(FIRE);
        waitFor("the stone's hint", () -> ticker().endsWith(hint(1)));
    }

    @Test
    public void theLastLevelOfAChapterSavesAndOpensTheNextStory() throws Exception {
        // Seeds one saved name (letter 7) and turns music on before clearing level 7. The test
        // expects the stage map, its track, level index 8 and a save.
        Object record = make("ScoreRecord");
        set(record, "letters", new int[] {7, -1, -1, -1});
        set("GameState", "records", make("CircularList"));
        call(get("GameState", "records"), "addLast", record);
        set("GameState", "recordName", new int[] {7, -1, -1, -1});
        set("GameState", "musicOn", true);
        open(7);
        moveItem(5, 8, 7, 1);
        assertTrue(roll());
        press(FIRE);
        waitForScreen("StageScreen");
        waitFor("the stage map's track", () -> "/back.mid".equals(Music.playing()));
        assertEquals("/gamein.mid", ((String[]) get(Music.audio(), "sourceNames"))[0]);
        assertEquals(300, call(((Object[]) get(Music.audio(), "players"))[0], "getState"));
        assertEquals(8, (int) (Integer) get("GameState", "levelIndex"));
        assertEquals(0, (byte) (Byte) get(screen(), "stageState"));
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(
                (byte[]) call(type("ImageUtil"), "accessRecord", true, null, "n73record")));
        assertEquals(1, saved.readInt());
        assertEquals(4, saved.readInt());
        assertEquals(7, saved.readInt());
        saved.skipBytes(12);
        assertEquals(7, saved.readInt());
    }

    @Test
    public void aStoneStopsAtTheBottomAndTheRightEdgeOfAMapWithNoWallThere() throws Exception {
        open(3);
        Object map = get("GameState", "currentLevel");
        byte[][] rows = (byte[][]) get(map, "attributes");
        set(map, "attributes", Arrays.copyOf(rows, 10));
        set(map, "rows", 10);
        assertFalse(roll());
        open(8);
        map = get("GameState", "currentLevel");
        rows = (byte[][]) get(map, "attributes");
        for (int y = 0; y < rows.length; y++) {
            rows[y] = Arrays.copyOf(rows[y], 10);
        }
        set(map, "cols", 10);
        assertFalse(roll());
    }

    @Test
    public void theGameMenuContinuesHelpsSetsVolumeAndQuits() throws Exception {
        Object game = open(5);
        press(RIGHT_SOFT);
        // The menu counts as open once the state is 4 and sprite 1 is disabled.
        waitFor("the menu open", () -> state() == 4 && !(Boolean) get(((Object[]) get(game, "sprites"))[1], "enabled"));
        press(FIRE);
        waitFor("back to the board", () -> state() == 0);
        press(RIGHT_SOFT);
        waitFor("the menu open", () -> state() == 4 && !(Boolean) get(((Object[]) get(game, "sprites"))[1], "enabled"));
        press(DOWN);
        press(FIRE);
        // DOWN and FIRE open entry 1 (menuChoice 1), and the right soft key returns to the list
        // (-1). The next DOWN and FIRE open the volume, where RIGHT adds 10.
        assertEquals(1, (byte) (Byte) get(game, "menuChoice"));
        press(RIGHT_SOFT);
        assertEquals(-1, (byte) (Byte) get(game, "menuChoice"));
        press(DOWN);
        press(FIRE);
        int volume = (Integer) get(Music.audio(), "volume");
        press(RIGHT);
        assertEquals(volume + 10, (int) (Integer) get("GameState", "musicVolume"));
        waitFor("the game's track", () -> "/gamein.mid".equals(Music.playing()));
        // Leaves the volume, then moves down to the quit entry and confirms with LEFT and FIRE.
        // The current level must then be null.
        press(RIGHT_SOFT);
        press(DOWN);
        press(FIRE);
        press(LEFT);
        press(FIRE);
        waitForScreen("MenuScreen");
        assertNull(get("GameState", "currentLevel"));
    }

    @Test
    public void hidingTheGamePausesItAndAKeyResumes() throws Exception {
        set("GameState", "musicOn", true);
        Object game = open(5);
        waitFor("the game's track", () -> "/gamein.mid".equals(Music.playing()));
        Object canvas = get("selvatro.game.ClientMIDlet", "gameCanvas");
        // hideNotify is called directly: the game pauses (state 6) and music goes off. After
        // showNotify, a key resumes the level with music on and the level unchanged.
        call(canvas, "hideNotify");
        assertEquals(6, state());
        assertFalse((Boolean) get("GameState", "musicOn"));
        call(canvas, "showNotify");
        press(FIRE);
        waitFor("the level again", () -> state() == 0);
        assertTrue((Boolean) get("GameState", "musicOn"));
        assertEquals(5, (int) (Integer) get("GameState", "levelIndex"));
    }

    @Test
    public void theTickerRunsItsLoopsThenEnds() throws Exception {
        // A ticker built on its own with two loops. It must take more than 2 * 224 / 4 = 112
        // updates to finish, and fewer than 1000.
        Object ticker = make("ScrollingText", (short) 228, (short) 6, (short) 224, (short) 20);
        call(ticker, "setText", hint(0));
        set(ticker, "loopsLeft", 2);
        int frames = 0;
        while (!(Boolean) get(ticker, "finished")) {
            call(ticker, "update");
            frames++;
        }
        assertTrue(frames > 2 * 224 / 4 && frames < 1000);
        assertTrue((Boolean) call(ticker, "endsWithText", hint(0)));
    }

    @Test
    public void everyLevelLoadsAndBuilds() throws Exception {
        // Builds each level without a screen. The test checks that the first and last row and
        // column read 0, and that the level has stones, birds and items.
        for (int level = 0; level < 81; level++) {
            call(type("GameState"), "resetState");
            set("GameState", "currentLevel", make("LevelMap", level));
            call(type("GameScreen"), "buildLevel");
            byte[][] map = (byte[][]) get(get("GameState", "currentLevel"), "attributes");
            for (int i = 0; i < map.length; i++) {
                assertEquals(0, map[0][i] | map[i][0] | map[map.length - 1][i] | map[i][map.length - 1]);
            }
            assertTrue("level " + level, size("stones") > 0 && size("birds") > 0 && size("items") > 0);
        }
    }
}
