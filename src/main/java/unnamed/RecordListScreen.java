/*
 * Save-slot list screen: shows the entries of GameState.records ten at a time and lets the player
 * load or delete one. update and paintContent both dispatch on state, where 0 is browsing the list
 * and 1 is a three-option popup drawn over it. A row is addressed as cursorRow within the visible
 * window plus scrollOffset into the list, and both are kept in range after scrolling and deletion.
 * Loading puts the entry's name letters and level into GameState and switches to StageScreen;
 * deleting saves the list and goes to NameEntryScreen once it is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RecordListScreen extends LoadingScreen {

    /**
     * 0 browses the list, 1 shows the option popup; any other value draws and handles nothing.
     */
    public byte state = 0;
    private TileSheet letterSprite;
    private TileSheet numberSprite;

    private Image readIcon;
    private Image readBanner;
    private Image popupImage;
    private TileSheet cursorSprite;
    /**
     * Row of the highlight within the visible window, 0 to 9; the list index is cursorRow +
     * scrollOffset.
     */
    public int cursorRow = 0;
    public int scrollOffset = 0;
    /**
     * Popup option 0 loads, 1 deletes, 2 closes; it wraps at both ends.
     */
    public int selectedOption = 0;

    public RecordListScreen() {
        letterSprite = new TileSheet("/img/letter.png", (byte) 13,
                (byte) 2, 0, 0);
        numberSprite = new TileSheet("/img/recordnum.png", (byte) 10,
                (byte) 1, 0, 0);
        readIcon = ImageUtil.loadImage("/img/duqutiao.png");
        readBanner = ImageUtil.loadImage("/img/duquban.png");
        popupImage = ImageUtil.loadImage("/img/tanchu.png");
        cursorSprite = new TileSheet("/img/xuanzhong.png",
                (byte) 1, (byte) 3, 0, 0);
        this.state = 0;
    }

    public final void paintContent(Graphics g) {
        // Music is re-applied on each paint, so a change to GameState.musicOn takes effect on the
        // next paint.
        if (GameState.musicOn) {
            SynchroAudio.getInstance().setVolume(GameState.musicVolume);
            SynchroAudio.getInstance().play("/back.mid");
        } else {
            SynchroAudio.getInstance().pause();
        }
        switch (this.state) {
            case 0:
                this.drawRecordList(g);
                break;
            case 1:
                // The list is drawn first so the popup covers it.
                this.drawRecordList(g);
                this.drawPopup(g);

        }
    }

    private void drawPopup(Graphics g) {
        g.drawImage(popupImage, ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight >> 1, 3);
        // Cursor cell and offset both come from selectedOption: option 1 sits at the centre, 0 is
        // 28 px above and 2 is 28 px below.
        cursorSprite.drawCell(this.selectedOption, g,
                ScreenConfig.screenWidth >> 1, 
                (ScreenConfig.screenHeight >> 1) + 1
                        + (this.selectedOption - 1) * 28, 0, 3);
    }

    private void drawRecordList(Graphics g) {
        g.drawImage(readBanner, ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight >> 1, 3);
        g.drawImage(readIcon, 38, 64 + this.cursorRow * 20 - 5, 20);
        int endRow = 0;
        // With more than ten records only the window scrollOffset to scrollOffset + 9 is drawn;
        // otherwise every record from scrollOffset on is drawn.
        if (GameState.records.size > 10) {
            endRow = this.scrollOffset + 10;
        } else {
            endRow = GameState.records.size;
        }

        for (int i = this.scrollOffset; i < endRow; i++) {
            ScoreRecord record = (ScoreRecord) GameState.records.get(i);
            
            for (int j = 0; j < record.letters.length; j++) {
                // Negative letter frames mark unused name slots and are skipped; letters are 12 px
                // apart.
                if (record.letters[j] >= 0) {
                    letterSprite.drawCell(record.letters[j], g,
                            43 + j * 12, 64
                                    + (i - this.scrollOffset) * 20, 0, 20);
                }
            }

            // Level shown as reachedLevel / 9 and reachedLevel % 9 with cell 9 drawn between them;
            // for example 20 shows 2, cell 9, 2.
            int levelGroup = record.reachedLevel / 9;
            int levelInGroup = record.reachedLevel % 9;
            numberSprite.drawCell(levelGroup, g, 164, 64
                    + (i - this.scrollOffset) * 20, 0, 20);
            numberSprite.drawCell(9, g, 176, 64
                    + (i - this.scrollOffset) * 20, 0, 20);
            numberSprite.drawCell(levelInGroup, g, 188,
                    64 + (i - this.scrollOffset) * 20, 0, 20);
        }
    }

    public final void update() {
        switch (this.state) {
            case 0:
                this.handleListInput();
                break;
            case 1:
                this.handleOptionInput();
        }

    }

    private void handleOptionInput() {
        // Each call handles at most one key because the checks are chained with else.
        if (KeyState.consumeKey(1028)) {
            this.selectedOption--;
            if (this.selectedOption < 0) {
                this.selectedOption = 2;
                return;
            }
        } else { 
            if (KeyState.consumeKey(2304)) {
                this.selectedOption++;
                if (this.selectedOption > 2) {
                    this.selectedOption = 0;
                    return;
                }

            } else {
                if (KeyState.consumeKey(49184)) {
                    switch (this.selectedOption) {
                        case 0:
                            // The entry's letters array is assigned by reference, not copied.
                            GameState.recordName = ((ScoreRecord) GameState.records.get(this.cursorRow + this.scrollOffset)).letters;
                            GameState.levelIndex = ((ScoreRecord) GameState.records.get(this.cursorRow + this.scrollOffset)).reachedLevel;
                            GameState.reachedLevel = GameState.levelIndex;
                            Dialog.dismiss();
                            GameCanvas.setScreen(new StageScreen());

                            break;
                        case 1:
                            GameState.records.removeAt(this.cursorRow + this.scrollOffset);
                            GameState.saveRecords();
                            if (GameState.records.size == 0) {
                                GameCanvas.setScreen(new NameEntryScreen());
                                return;
                            } else {
                                // After removal the window is pulled up if it now runs past the
                                // end; 11 records at offset 1 drop to 10, so offset becomes 0. The
                                // cursor then steps up if it points beyond the last record.
                                if (this.scrollOffset > 0 && this.scrollOffset + 10 > GameState.records.size) --this.scrollOffset;
                                if (this.cursorRow + this.scrollOffset >= GameState.records.size) --this.cursorRow;
                                this.state = 0;
                                return;
                            }
                        case 2:
                            this.state = 0;

                    }
                }
            }
        }
    }

    private void handleListInput() {
        if (KeyState.consumeKey(1028)) {
            --this.cursorRow;// 向上移动光标

            // Above the top row the window scrolls up if possible and the cursor is held at row 0.
            if (this.cursorRow < 0) {
                if (this.scrollOffset > 0) {
                    --this.scrollOffset;// 向上滚动显示
                }
                this.cursorRow = 0;

            }

        } else {
            if (KeyState.consumeKey(2304)) {
                ++this.cursorRow;// 向下移动光标

                int endRow = 0;
                if (GameState.records.size > 10) {
                    endRow = 10;
                } else {
                    endRow = GameState.records.size;
                }

                // Past the bottom row the window scrolls when records remain below it. Example: 12
                // records, offset 0, cursor 9; pressing down gives cursor 10, offset becomes 1 and
                // the cursor is clamped back to 9.
                if (this.cursorRow >= endRow) {
                    if (this.scrollOffset < GameState.records.size - 10) {
                        ++this.scrollOffset;// 向下滚动显示
                    }
                    this.cursorRow = endRow - 1;
                }

            } else {
                if (KeyState.consumeKey(49184)) {
                    // Opens the option popup for the highlighted record; selectedOption keeps its
                    // last value.
                    this.state = 1;

                } else {
                    if (KeyState.consumeKey(65536)) {
                        // Replaces the in-memory list with a new empty CircularList before
                        // returning to the menu.
                        GameState.records = new CircularList();
                        GameCanvas.setScreen(new MenuScreen());
                    }
                }
            }

        }
    }
}
