/*
 * Screen where the player spells a four-slot name on an on-screen letter grid and registers it
 * before moving to stage selection. handleInput moves a grid cursor, writes the chosen cell index
 * into nameBuffer's slots, where -1 means empty, and on confirm checks the name against every
 * ScoreRecord in GameState.records. paintContent draws the slots, the blinking slot marker and any
 * message. While a duplicate-name or empty-name message is up, update only waits for the dismiss
 * keys and the blink and cursor animation stay frozen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NameEntryScreen extends LoadingScreen {
    public PositionedSprite cursorSprite = null;
    private Image nameBackImage;
    private TileSheet letterFont;
    private Image cursorImage;
    /**
     * Its letters array holds four grid-cell indices; the constructor sets every slot to -1 so the
     * name starts blank.
     */
    private ScoreRecord nameBuffer = null;
    private int blinkCounter = 0;
    /**
     * Slot the next letter goes into, 0 to 3; it stops at 3, so letters picked with a full name
     * overwrite the last slot.
     */
    public int letterIndex = 0;
    /**
     * Grid cursor: rows 0-2 have columns 0-7 and row 3 has columns 0-2, so the cell index
     * row*8+col runs 0 to 26.
     */
    public int columnIndex = 0;
    public int rowIndex = 0;
    public boolean hasAnyLetter = false;
    public boolean duplicateNameShown = false;
    public boolean emptyNameShown = false;

    public NameEntryScreen() {
        Assets.initialize();
        this.nameBackImage = ImageUtil.loadImage("/img/nameBack.png");
        this.letterFont = new TileSheet("/img/letter.png", (byte) 13, (byte) 2, 0, 0);
        this.cursorImage = ImageUtil.loadImage("/img/cursor.png");
        this.cursorSprite = new PositionedSprite(Assets.getGameCursor((byte) 0), -200, -200);
        this.cursorSprite.frame = 0;
        this.cursorSprite.setFrame(0);
        this.nameBuffer = new ScoreRecord();
        for (int i = 0; i < this.nameBuffer.letters.length; i++) {
            this.nameBuffer.letters[i] = -1;
        }
    }

    public final void paintContent(Graphics graphics) {
        if (GameState.musicOn) {
            SynchroAudio.getInstance().setVolume(GameState.musicVolume);
            SynchroAudio.getInstance().play("/back.mid");
        } else {
            SynchroAudio.getInstance().pause();
        }
        graphics.drawImage(this.nameBackImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        // Grid cell (col, row) is drawn at (50 + 20*col, 156 + 20*row); for example row 3, column
        // 2 lands at (90, 216).
        this.cursorSprite.posX = 50 + this.columnIndex * 20;
        this.cursorSprite.posY = 156 + this.rowIndex * 20;
        this.cursorSprite.paint(graphics);
        for (int i = 0; i < this.nameBuffer.letters.length; i++) {
            if (this.nameBuffer.letters[i] >= 0)
                this.letterFont.drawCell(this.nameBuffer.letters[i], graphics, 77 + i * 29, 103, 0, 3);
        }
        // blinkCounter cycles 0 to 100, so the slot marker shows on one frame in five.
        if (this.blinkCounter % 5 == 0)
            graphics.drawImage(this.cursorImage, 77 + this.letterIndex * 29, 110, 3);
        if (this.duplicateNameShown) {
            ImageUtil.drawOutlinedText(graphics, "名字已经存在！", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 17, 0xFBE43F, 0xC62546);
            return;
        }
        if (this.emptyNameShown)
            ImageUtil.drawOutlinedText(graphics, "名字不能为空！", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 17, 0xFBE43F, 0xC62546);
    }

    public final void update() {
        if (!this.duplicateNameShown && !this.emptyNameShown) {
            this.handleInput();
            return;
        }
        // Either message is dismissed with the same key mask, which clears both flags.
        if (KeyState.consumeKey(49184)) {
            this.duplicateNameShown = false;
            this.emptyNameShown = false;
        }
    }

    private void handleInput() {
        if (this.blinkCounter >= 100) this.blinkCounter = 0;
        else ++this.blinkCounter;
        this.cursorSprite.advance();
        for (int i = 0; i < this.nameBuffer.letters.length; i++) {
            // Ends true as soon as any slot holds a letter, so a name with letters after an empty
            // slot still counts as non-empty.
            if (this.nameBuffer.letters[i] < 0) {
                this.hasAnyLetter = false;
            } else {
                this.hasAnyLetter = true;
                break;
            }
        }
        if (KeyState.consumeKey(1028)) {
            this.rowIndex--;
            // Wrapping upward lands on row 3 only in columns 0-2, the columns that row has.
            if (this.rowIndex < 0)
                if (this.columnIndex < 3) this.rowIndex = 3;
                else this.rowIndex = 2;
        } else if (KeyState.consumeKey(2304)) {
            this.rowIndex++;
            // Moving down wraps to row 0 after row 3 in columns 0-2, and after row 2 elsewhere.
            if (this.columnIndex < 3) {
                if (this.rowIndex > 3) this.rowIndex = 0;
            } else if (this.rowIndex > 2) this.rowIndex = 0;
        } else if (KeyState.consumeKey(4112)) {
            this.columnIndex--;
            // Horizontal wrap uses the width of the current row: 3 cells on row 3, 8 on the
            // others.
            if (this.rowIndex == 3) {
                if (this.columnIndex < 0) this.columnIndex = 2;
            } else if (this.columnIndex < 0) this.columnIndex = 7;
        } else if (KeyState.consumeKey(8256)) {
            this.columnIndex++;
            if (this.rowIndex == 3) {
                if (this.columnIndex > 2) this.columnIndex = 0;
            } else if (this.columnIndex > 7) this.columnIndex = 0;
        } else if (KeyState.consumeKey(16416)) {
            int i = (this.rowIndex << 3) + this.columnIndex;
            // cell 26 is the delete key
            if (i == 26) {
                // Delete steps back over an empty slot before clearing: slots [5, 7, -1, -1] at
                // index 2 become [5, -1, -1, -1] at index 1, while a full name at index 3 just
                // clears slot 3.
                if (this.nameBuffer.letters[this.letterIndex] < 0) this.letterIndex--;
                if (this.letterIndex < 0) this.letterIndex = 0;
                this.nameBuffer.letters[this.letterIndex] = -1;
            } else {
                this.nameBuffer.letters[this.letterIndex] = (this.rowIndex << 3) + this.columnIndex;
                if (this.letterIndex < 3) this.letterIndex++;
            }
        } else {
          if (KeyState.consumeKey(65536)) {
            // Leaving for the menu discards every stored ScoreRecord by replacing
            // GameState.records with an empty list.
            GameState.records = new CircularList();
            GameCanvas.setScreen(new MenuScreen());
            return;
          }
          if (KeyState.consumeKey(32768)) {
            if (this.hasAnyLetter) {
              int k = 0;
              // k counts slot-by-slot matches against one record and is reset after each; all 4
              // slots matching means the name already exists.
              for (int j = 0; j < GameState.records.size; j++) {
                for (int m = 0; m < 4; m++) {
                  if (this.nameBuffer.letters[m] == ((ScoreRecord) GameState.records.get(j)).letters[m]) {
                    k++;
                  }
                }
                if (k == 4)
                {
                  this.duplicateNameShown = true;
                  // A duplicate restarts entry with a fresh all-empty buffer at slot 0.
                  this.nameBuffer.letters = new int[4];
                  for (int n = 0; n < this.nameBuffer.letters.length; n++) {
                    this.nameBuffer.letters[n] = -1;
                  }
                  this.letterIndex = 0;
                  break;
                }
                k = 0;
              }

              if (!this.duplicateNameShown)
              {
                // recordName receives the same array object that is appended to records inside
                // nameBuffer, not a copy, and level progress restarts at 0 for the new name.
                GameState.recordName = this.nameBuffer.letters;
                GameState.levelIndex = 0;
                GameState.reachedLevel = 0;
                Dialog.reset();
                GameCanvas.setScreen(new StageScreen());
                GameState.records.addLast(this.nameBuffer);
              }
            }
            else {
              this.emptyNameShown = true;
            }
          }
        }
    }
}
