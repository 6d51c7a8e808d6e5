/*
 * Tests creating a name, listing saved names and the stage map in one shared game. Before each
 * test, an empty record list is saved over the stored records. saveRecord() adds a one-letter
 * record and saves it with a reached level. openMenu() then empties the in-memory list before
 * showing MenuScreen, so counts checked afterwards come from what the game builds from that point.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Handset.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 6, 7 and 8: a new name, the saved names, the stage map. */
public class RecordsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        startWithoutSound();
    }

    @Before
    public void noRecords() throws Exception {
        set("GameState", "records", make("CircularList"));
        call(type("GameState"), "saveRecords");
    }

    /** Saves a record of one letter (0 = A) at that level, as the game does. */
    private static void saveRecord(int letter, int level) throws Exception {
        Object record = make("ScoreRecord");
        set(record, "letters", new int[] {letter, -1, -1, -1});
        call(get("GameState", "records"), "addLast", record);
        set("GameState", "recordName", new int[] {letter, -1, -1, -1});
        set("GameState", "reachedLevel", level);
        call(type("GameState"), "saveRecords");
    }

    private static int records() throws Exception {
        return (Integer) get(get("GameState", "records"), "size");
    }

    private static void openMenu() throws Exception {
        set("GameState", "records", make("CircularList"));
        show(make("MenuScreen"));
        waitFor("the menu", () -> ((Byte) get(screen(), "state")) == 0);
    }

    @Test
    public void aNewNameRefusesEmptyAndTakenNamesThenTellsTheStory() throws Exception {
        // Saves "B" (letter 1) at level 3, so that name is taken.
        saveRecord(1, 3);
        openMenu();
        // With a saved record the menu starts on entry 1; LEFT moves to entry 0 and FIRE opens
        // name entry.
        press(LEFT);
        press(FIRE);
        waitForScreen("NameEntryScreen");
        Object entry = screen();
        // Confirming an empty name shows the empty-name notice, and FIRE dismisses it. RIGHT and
        // FIRE then type the saved name, so confirming shows the duplicate notice and the buffer
        // is cleared to all -1.
        press(LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(entry, "emptyNameShown"));
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        press(LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(entry, "duplicateNameShown"));
        assertArrayEquals(new int[] {-1, -1, -1, -1}, (int[]) get(get(entry, "nameBuffer"), "letters"));
        press(FIRE);
        press(LEFT);
        press(FIRE, 2);
        press(UP);
        press(RIGHT, 2);
        press(FIRE);
        assertArrayEquals(new int[] {0, -1, -1, -1}, (int[]) get(get(entry, "nameBuffer"), "letters"));
        press(LEFT_SOFT);
        waitForScreen("StageScreen");
        // The new name joins the saved one, giving two records, and play starts at level 0 in
        // stage state 0.
        assertEquals(2, records());
        assertEquals(0, (int) (Integer) get("GameState", "levelIndex"));
        Object stage = screen();
        assertEquals(0, (byte) (Byte) get(stage, "stageState"));
        // The check presses FIRE on each poll, advancing the story until the stage state reaches
        // 1.
        waitFor("the story told", () -> {
            press(FIRE);
            return (Byte) get(stage, "stageState") == 1;
        });
        press(FIRE);
        waitForScreen("GameScreen");
    }

    @Test
    public void continueListsTheNamesAndDeletesOrCancels() throws Exception {
        // Two records, at levels 5 and 12; the menu opens on entry 1.
        saveRecord(0, 5);
        saveRecord(1, 12);
        openMenu();
        assertEquals(1, (byte) (Byte) get(screen(), "startOption"));
        press(FIRE);
        waitForScreen("RecordListScreen");
        Object list = screen();
        // FIRE opens the options for the selected name (state 1). DOWN twice and FIRE leave them
        // without change, so both records remain.
        press(FIRE);
        assertEquals(1, (byte) (Byte) get(list, "state"));
        press(DOWN, 2);
        press(FIRE);
        assertEquals(0, (byte) (Byte) get(list, "state"));
        assertEquals(2, records());
        // DOWN, FIRE, UP and FIRE delete one record, leaving one.
        press(DOWN);
        press(FIRE);
        press(UP);
        press(FIRE);
        assertEquals(1, records());
        // The remaining record is continued at level 5, and every tutorial count is at its limit.
        press(FIRE);
        press(UP);
        press(FIRE);
        waitForScreen("StageScreen");
        assertEquals(5, (int) (Integer) get("GameState", "levelIndex"));
        int[] read = (int[]) get("Dialog", "shownCounts");
        assertArrayEquals((int[]) get("Dialog", "shownLimits"), read);
        Object stage = screen();
        // LEFT selects stage 4, but two RIGHT presses stop at 5, the reached level.
        press(LEFT);
        assertEquals(4, (int) (Integer) get(stage, "selectedStage"));
        press(RIGHT, 2);
        assertEquals(5, (int) (Integer) get(stage, "selectedStage"));
        press(RIGHT_SOFT);
        waitForScreen("MenuScreen");
        assertEquals(1, records());
        press(FIRE);
        waitForScreen("RecordListScreen");
        // Leaving the list with the right soft key deletes nothing.
        press(RIGHT_SOFT);
        waitForScreen("MenuScreen");
        assertEquals(1, records());
        press(FIRE);
        waitForScreen("RecordListScreen");
        // FIRE, DOWN and FIRE delete the last record; with none left, name entry opens.
        press(FIRE);
        press(DOWN);
        press(FIRE);
        waitForScreen("NameEntryScreen");
        assertTrue(records() == 0);
    }
}
