/*
 * Test helpers that play a level through Handset key presses and read the game's fields by
 * reflection. open() resets the game state, then shows a new GameScreen for the chosen level. The
 * helpers wait on GameScreen.state: 0 while the board is idle, 1 while an item is in hand, and 3
 * once a roll has ended. moveItem() and roll() rely on that order of states.
 */
package unnamed;

import static unnamed.Handset.*;

/** A level played as the player plays it: cursor, `*`, `1` and fire. */
final class Board {
    private Board() {
    }

    /** Opens a level the way the stage map does. */
    static Object open(int level) throws Exception {
        // The level fields are set before GameScreen is built, so the new screen loads this level
        // rather than the previous one.
        call(type("GameState"), "resetState");
        set("GameState", "levelIndex", level);
        set("GameState", "reachedLevel", level);
        Object game = make("GameScreen");
        show(game);
        waitFor("the level to load", () -> state() == 0);
        return game;
    }

    static int state() throws Exception {
        Object screen = screen();
        // Returns -9 while another screen is current, so waits on a GameScreen state keep polling
        // instead of reading a missing field.
        return screen.getClass().getSimpleName().equals("GameScreen") ? (Byte) get(screen, "state") : -9;
    }

    static short cursor(String axis) throws Exception {
        return (Short) get(get("GameState", "cursor"), axis);
    }

    /**
     * Moves one tile per key press, columns first and then rows, reading the cursor again after
     * each press.
     */
    static void cursorTo(int x, int y) throws Exception {
        while (cursor("tileX") != x) {
            press(cursor("tileX") < x ? RIGHT : LEFT);
        }
        while (cursor("tileY") != y) {
            press(cursor("tileY") < y ? DOWN : UP);
        }
    }

    /**
     * The first STAR picks up the item under the cursor, and the second puts it down at the target
     * tile.
     */
    static void moveItem(int fromX, int fromY, int toX, int toY) throws Exception {
        cursorTo(fromX, fromY);
        press(STAR);
        waitFor("the item in hand", () -> state() == 1);
        cursorTo(toX, toY);
        press(STAR);
        waitFor("the item put down", () -> state() == 0);
    }

    /** Lets the stones roll; true when every bird is lit. */
    static boolean roll() throws Exception {
        press(ONE);
        waitFor("the end of the roll", () -> state() == 3);
        // levelCleared is read only after the roll has ended (state 3).
        return (Boolean) get("GameState", "levelCleared");
    }

    static int attribute(int x, int y) throws Exception {
        // The attribute grid is indexed row first, so y comes before x.
        return ((byte[][]) get(get("GameState", "currentLevel"), "attributes"))[y][x];
    }

    static int size(String list) throws Exception {
        return (Integer) get(get("GameState", list), "size");
    }

    static String ticker() throws Exception {
        Object text = get("GameState", "ticker");
        return text == null ? null : (String) get(text, "text");
    }
}
