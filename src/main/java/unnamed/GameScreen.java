/*
 * Runs the in-game screen of a tile puzzle: update() is the per-tick logic and paintContent()
 * draws the matching frame, both switching on the byte state (-1 loading, 0 board, 1 holding an
 * item, 2 stones rolling, 3 outcome, 4 pause menu, 6 waiting for a key). Loading builds assets
 * over several ticks, then buildLevel turns the current LevelMap's attribute grid into the shared
 * GameState lists of stones, items and birds. From the board the player picks up and places items,
 * or starts the stones moving after saveStones snapshots them. Once no stones remain, the outcome
 * either advances the level or has restoreStones rewind the board. Most game data lives in static
 * GameState fields, while this object holds images, menu state and the HUD button animations.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends LoadingScreen, whose progress field and paintProgress drive the loading bar while state
 * is -1.
 */
public final class GameScreen extends LoadingScreen {
   /**
    * Mode read by update and paintContent; it starts at -1 so the first ticks run the staged
    * loader.
    */
   public byte state = -1;
   /**
    * Mode to return to when resumeFromPause sees a key; written only by saveState.
    */
   public byte savedState;
   /**
    * Pause-menu selection: -1 shows the option list, 0 closes the menu, 1 help, 2 volume, 3 quit;
    * set from optionIndex on confirm and reset to -1 whenever a panel is left.
    */
   public byte menuChoice = -1;
   /**
    * Slot 0 is the HUD sprite built at load stage 70 and advanced every tick; slot 1 is the
    * pause-menu panel, created on first menu open, on frame 0 while open and frame 1 while
    * closing.
    */
   public PositionedSprite[] sprites = null;
   public TileSheet pointsNum = null;
   public Image successImage = null;
   public Image failureImage = null;
   public Image infoImage = null;
   public Image backgroundImage = null;
   public TileSheet explainWord = null;
   public Image soundMenuImage = null;
   public TileSheet menuStrip = null;
   public TileSheet optionSelect = null;
   public TileSheet panelStrip = null;
   public TileSheet shortcutStrip = null;
   private Image trueFalseImage = null;
   private TileSheet trueFalseSelect = null;
   /**
    * Highlighted row of the four-entry option list, kept within 0..3 by the wrap-around in
    * updateOptionMenu.
    */
   public byte optionIndex = 0;
   /**
    * Per-lane button press timers (lane 0 pick up, lane 1 start rolling, lane 2 menu); while
    * positive, update advances the lane's frame on even values and counts down by one.
    */
   public short[] cooldowns = new short[]{0, 0, 0};
   /**
    * Press animation frame per lane; update resets it to 0 as soon as it passes 6, so it always
    * indexes frameMap within bounds.
    */
   public short[] animFrames = new short[]{0, 0, 0};
   /**
    * Maps an animation frame to a panel cell, so a full press shows cells 0,1,1,0,2,2,0 in turn.
    */
   public short[] frameMap = new short[]{0, 1, 1, 0, 2, 2, 0};
   private ScrollText helpText = null;
   /**
    * Ticks spent opening the help, volume or quit panel; 0 and 1 draw the panel scaled up, and
    * from 2 on it is fully open and takes keys.
    */
   public byte frameCounter = 0;
   /**
    * Quit panel choice; starts as no and is switched only by the two key masks in updateQuitMenu.
    */
   public boolean yesSelected = false;
   /**
    * Created at load stage 0; board, holding and outcome modes paint it, and update skips the mode
    * logic for a tick when it reports closed.
    */
   public Dialog dialog = null;

   public GameScreen() {
      // Only the progress-bar image and the sprite slots are set up here; everything else waits
      // for updateLoading, which runs because state starts at -1.
      this.loadingImage = ImageUtil.loadImage("/img/loadingBar.png");
      this.sprites = new PositionedSprite[2];
      this.state = -1;
   }

   /**
    * Draws one frame for the current mode: drawGame lays down the play field and each mode adds
    * its overlay on top. Music control runs first on every paint, so turning musicOn off in the
    * volume panel pauses playback on the next frame.
    */
   public final void paintContent(Graphics target) {
      if(GameState.musicOn) {
         // Loading and the wait-for-key mode are excluded; updateLoading starts the tune itself at
         // stage 0.
         if(this.state != 6 && this.state != -1) {
            SynchroAudio.getInstance().play("/gamein.mid");
            SynchroAudio.getInstance().setVolume(GameState.musicVolume);
         }
      } else {
         SynchroAudio.getInstance().pause();
      }

      switch(this.state) {
      case -1:
         this.paintProgress(target);
         break;
      case 0:
         drawGame(target);
         this.dialog.paint(target);
         break;
      case 1:
         drawGame(target);
         this.dialog.paint(target);
         break;
      case 2:
         drawGame(target);
         break;
      case 3:
         drawGame(target);
         this.drawOutcomeBanner(target);
         this.dialog.paint(target);
         break;
      case 4:
         drawGame(target);
         // Frame 1 is the closing animation, during which only the panel sprite is drawn, without
         // the option cursor or any sub-panel.
         if(this.sprites[1].frame != 1) {
            this.drawGameMenu(target);
         } else {
            this.sprites[1].paint(target);
         }
         break;
      case 6:
         drawGame(target);
         drawPressKeyHint(target);
      }

   }

   /**
    * Centres the prompt horizontally at mid-screen for the mode that waits for any key.
    */
   private static void drawPressKeyHint(Graphics target) {
      ImageUtil.drawOutlinedText(target, "请按任意键继续", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 17, 16507967, 12985670);
   }

   /**
    * The option cursor and sub-panels are drawn only while sprite 1 is not enabled. Each highlight
    * row sits one cellHeight below the previous, starting at y 110; e.g. optionIndex 2 with 20 px
    * cells draws at y 150.
    */
   private void drawGameMenu(Graphics target) {
      if(this.sprites[1] != null) {
         this.sprites[1].paint(target);
      }

      if(!this.sprites[1].enabled) {
         this.optionSelect.drawCell((int)this.optionIndex, target, 0, 110 + this.optionIndex * this.optionSelect.cellHeight, 0, 20);
         switch(this.menuChoice) {
         default:
         case 0:
            break;
         case 1:
            this.drawHelpPanel(target);
            break;
         case 2:
            this.drawVolumePanel(target);
            break;
         case 3:
            this.drawQuitPanel(target);
         }

      }
   }

   /**
    * Grows the panel over two ticks: the background is scaled to (2 + frameCounter) quarters of
    * its size, e.g. a 200x160 image is drawn at 100x80, then 150x120. From frameCounter 2 the full
    * image, title cell 3 and the yes or no highlight appear.
    */
   private void drawQuitPanel(Graphics target) {
      if(this.frameCounter < 2) {
         target.drawImage(ImageUtil.scaleImage(this.backgroundImage, this.backgroundImage.getWidth() / 4 * (2 + this.frameCounter), this.backgroundImage.getHeight() / 4 * (2 + this.frameCounter)), (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
      } else {
         target.drawImage(this.backgroundImage, (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
         this.explainWord.drawCell(3, target, 85, 100, 0, 20);
         target.drawImage(this.trueFalseImage, (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
         if(this.yesSelected) {
            this.trueFalseSelect.drawCell(0, target, 106, 172, 0, 24);
         } else {
            this.trueFalseSelect.drawCell(1, target, 173, 172, 0, 24);
         }
      }

   }

   /**
    * Same two-tick growth as the quit panel; once open it draws one 5x12 bar per whole 10 volume
    * points, 8 px apart from x 90, so volume 75 gives 7 bars ending at x 143.
    */
   private void drawVolumePanel(Graphics target) {
      if(this.frameCounter < 2) {
         target.drawImage(ImageUtil.scaleImage(this.backgroundImage, this.backgroundImage.getWidth() / 4 * (2 + this.frameCounter), this.backgroundImage.getHeight() / 4 * (2 + this.frameCounter)), (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
      } else {
         target.drawImage(this.backgroundImage, (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
         this.explainWord.drawCell(1, target, 85, 100, 0, 20);
         target.drawImage(this.soundMenuImage, (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
         target.setColor(80, 51, 24);
         for(int i = 0; i < SynchroAudio.getInstance().volume / 10; ++i) {
            target.fillRect(90 + i * 8, 194, 5, 12);
         }
      }

   }

   /**
    * Same growth, then the help text is painted at (60,123); its scroll position is advanced by
    * updateHelp, not here.
    */
   private void drawHelpPanel(Graphics target) {
      if(this.frameCounter < 2) {
         target.drawImage(ImageUtil.scaleImage(this.backgroundImage, this.backgroundImage.getWidth() / 4 * (2 + this.frameCounter), this.backgroundImage.getHeight() / 4 * (2 + this.frameCounter)), (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
      } else {
         target.drawImage(this.backgroundImage, (ScreenConfig.screenWidth >> 1) + 10, (ScreenConfig.screenHeight >> 1) + 20, 3);
         this.explainWord.drawCell(0, target, 85, 100, 0, 20);
         this.helpText.paint(target, 60, 123);
      }

   }

   /**
    * The banner follows GameState.levelCleared, which updateRolling sets before entering state 3.
    */
   private void drawOutcomeBanner(Graphics target) {
      if(GameState.levelCleared) {
         target.drawImage(this.successImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
      } else {
         target.drawImage(this.failureImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
      }

   }

   /**
    * The HUD sprite and the three lane animations advance in every mode before the mode step.
    * Trace for a cooldown of 20: the frame steps on 20, 18, ..., 8, and on that seventh step it
    * reaches 7, so both values snap back to 0 after 13 ticks; a cooldown of 14 ends the same way
    * at its value 2.
    */
   public final void update() {
      if(this.sprites[0] != null) {
         this.sprites[0].advance();
      }

      for(int i = 0; i < this.cooldowns.length; ++i) {
         if(this.cooldowns[i] > 0) {
            if(this.cooldowns[i] % 2 == 0) {
               ++this.animFrames[i];
            }

            --this.cooldowns[i];
            if(this.animFrames[i] > 6) {
               this.animFrames[i] = 0;
               this.cooldowns[i] = 0;
            }
         }
      }

      switch(this.state) {
      case -1:
         this.updateLoading();
         break;
      case 0:
         this.updateDialog();
         // A finished ticker is dropped so the next showDialogOnce call builds a fresh one.
         if(GameState.ticker != null) {
            if(!GameState.ticker.finished) {
               GameState.ticker.update();
            } else {
               GameState.ticker = null;
            }
         }

         // When the dialog reports closed, close() is called and the board logic is skipped for
         // this tick.
         if(this.dialog.closed) {
            this.dialog.close();
            return;
         }

         this.updateBoard();
         break;
      case 1:
         this.updateDialog();
         if(GameState.ticker != null) {
            if(!GameState.ticker.finished) {
               GameState.ticker.update();
            } else {
               GameState.ticker = null;
            }
         }

         if(this.dialog.closed) {
            this.dialog.close();
            return;
         }

         this.updateHolding();
         break;
      case 2:
         this.updateRolling();
         break;
      case 3:
         // After a win on level 0 or 4, dialog entry 2 is requested on every tick of this mode.
         if(GameState.levelCleared) {
            switch(GameState.levelIndex){
            case 0:
            case 4:
            	this.dialog.show((byte)2);
            	break;
            }
         
         }

         if(this.dialog.closed) {
            this.dialog.close();
            return;
         }

         this.updateOutcome();
         break;
      case 4:
         // While sprite 1 is on its closing frame, both sprites keep advancing (sprite 0 twice per
         // tick, counting the call at the top) until sprite 1 is no longer enabled; then the board
         // resumes in state 0.
         if(this.sprites[1].frame != 1) {
            this.updateGameMenu();
         } else {
            if(this.sprites[1].enabled) {
               this.sprites[0].advance();
               this.sprites[1].advance();
               return;
            }

            this.state = 0;
            return;
         }
         break;
      case 6:
         this.resumeFromPause();
         break;
      }

   }

   /**
    * Any pressed key restores the saved mode; a pending resume also turns music back on, and
    * pauseHandled is cleared either way.
    */
   private void resumeFromPause() {
      if(KeyState.pressedKeys != 0) {
         this.restoreState();
         if(GameCanvas.resumePending) {
            GameState.musicOn = true;
            GameCanvas.resumePending = false;
         }

         GameCanvas.pauseHandled = false;
      }

   }

   /**
    * Shows the dialog entry numbered by how often this level's dialog has been shown, while under
    * the level's limit. Levels 0 and 4 stop one entry early: a limit of 3 lets entries 0 and 1
    * through there, but 0 to 2 on levels 1 to 3. Levels above 4 show nothing here.
    */
   private void updateDialog() {
      switch(GameState.levelIndex) {
      case 0:
      case 4:
         if(Dialog.shownCounts[GameState.levelIndex] < Dialog.shownLimits[GameState.levelIndex] - 1) {
            this.dialog.show((byte)Dialog.shownCounts[GameState.levelIndex]);
         }
         break;
      case 1:
      case 2:
      case 3:
         if(Dialog.shownCounts[GameState.levelIndex] < Dialog.shownLimits[GameState.levelIndex]) {
            this.dialog.show((byte)Dialog.shownCounts[GameState.levelIndex]);
         }
      }

   }

   /**
    * Advances both sprites, then lets the option list take keys when menuChoice is -1, or hands
    * the tick to the chosen panel.
    */
   private void updateGameMenu() {
      for(int i = 0; i < this.sprites.length; ++i) {
         this.sprites[i].advance();
      }

      switch(this.menuChoice) {
      case 0:
         this.closeMenu();
         break;
      case 1:
         this.updateHelp();
         break;
      case 2:
         this.updateVolumeMenu();
         break;
      case 3:
         this.updateQuitMenu();
         break;
      default:
         this.updateOptionMenu();
      }

   }

   /**
    * Waits two opening ticks, then masks 4112 and 8256 pick yes or no and 49184 confirms. No, or
    * mask 65536, returns to the option list with frameCounter 0, so the next panel grows again.
    */
   private void updateQuitMenu() {
      if(this.frameCounter < 2) {
         ++this.frameCounter;
      } else {
         if(KeyState.consumeKey(4112)) {
            this.yesSelected = true;
         }

         if(KeyState.consumeKey(8256)) {
            this.yesSelected = false;
         }

         if(KeyState.consumeKey(49184)) {
            // Yes saves the records before replacing the list with an empty CircularList, releases
            // audio, resets game state and switches to MenuScreen.
            if(this.yesSelected) {
               GameState.saveRecords();
               Dialog.reset();
               GameState.records = new CircularList();
               SynchroAudio.getInstance().release();
               GameState.resetState();
               GameCanvas.setScreen(new MenuScreen());
            } else {
               this.menuChoice = -1;
               KeyState.clearKeys();
               this.frameCounter = 0;
            }
         }

         if(KeyState.consumeKey(65536)) {
            this.menuChoice = -1;
            KeyState.clearKeys();
            this.frameCounter = 0;
         }

      }
   }

   /**
    * After two opening ticks, masks 4112 and 8256 change the volume in steps of 10 and copy the
    * result into GameState.musicVolume, which updateLoading applies on the next load.
    */
   private void updateVolumeMenu() {
      if(this.frameCounter < 2) {
         ++this.frameCounter;
      } else {
         if(KeyState.consumeKey(4112)) {
            SynchroAudio.getInstance().setVolume(SynchroAudio.getInstance().volume - 10);
            GameState.musicVolume = SynchroAudio.getInstance().volume;
         }

         if(KeyState.consumeKey(8256)) {
            SynchroAudio.getInstance().setVolume(SynchroAudio.getInstance().volume + 10);
            GameState.musicVolume = SynchroAudio.getInstance().volume;
         }

         // Leaves the panel without clearing keys, unlike the help and quit panels.
         if(KeyState.consumeKey(65536)) {
            this.menuChoice = -1;
            this.frameCounter = 0;
         }

         // Volume 0 turns music off and releases the player; any other value turns it on again, so
         // raising the volume from 0 restarts the tune on the next paint.
         if(SynchroAudio.getInstance().volume == 0) {
            GameState.musicOn = false;
            SynchroAudio.getInstance().release();
         } else {
            GameState.musicOn = true;
         }

      }
   }

   /**
    * Scrolls the help text every tick once open; mask 65536 returns to the option list.
    */
   private void updateHelp() {
      if(this.frameCounter < 2) {
         ++this.frameCounter;
      } else {
         this.helpText.scroll();
         if(KeyState.consumeKey(65536)) {
            this.menuChoice = -1;
            KeyState.clearKeys();
            this.frameCounter = 0;
         }

      }
   }

   /**
    * Menu choice 0 does not change mode itself; it starts lane 2's press animation and the closing
    * frame on sprite 1, and update returns to state 0 once that sprite is done.
    */
   private void closeMenu() {
      this.cooldowns[2] = 14;
      this.sprites[1].setFrame(1);
      this.sprites[1].repeat = -1;
   }

   /**
    * Up and down masks move the highlight with wrap-around (up from 0 goes to 3, down from 3 goes
    * to 0), confirm copies it into menuChoice, and 65536 closes the menu like choice 0 but with a
    * cooldown of 20. The else chain handles at most one key per tick.
    */
   private void updateOptionMenu() {
      if(KeyState.consumeKey(1028)) {
         if(this.optionIndex == 0) {
            this.optionIndex = 3;
         } else {
            --this.optionIndex;
         }

      } else {
         if(KeyState.consumeKey(2304)) {
            if(this.optionIndex == 3) {
               this.optionIndex = 0;
            } else {
               ++this.optionIndex;
            }
         } else if(KeyState.consumeKey(49184)) {
            this.menuChoice = this.optionIndex;
         } else if(KeyState.consumeKey(65536)) {
            this.cooldowns[2] = 20;
            this.sprites[1].setFrame(1);
            this.sprites[1].repeat = -1;
         }

      }
   }

   /**
    * Acts only on the confirm mask. On a win, levelIndex 81 or more goes straight to StageScreen;
    * levels where levelIndex % 9 is 7 (7, 16, ..., 79) save, advance one level and open
    * StageScreen; level 80 saves and opens StageScreen without advancing; every other level
    * advances and rebuilds in place.
    */
   private void updateOutcome() {
      if(KeyState.consumeKey(49184)) {
         if(GameState.levelCleared) {
            if(GameState.levelIndex >= 81) {
               GameCanvas.setScreen(new StageScreen());
            } else {
               switch(GameState.levelIndex) {
               case 7:
               case 16:
               case 25:
               case 34:
               case 43:
               case 52:
               case 61:
               case 70:
               case 79:
                  // reachedLevel only grows: it is raised to the cleared level before saving and
                  // again after the increment, so clearing 16 leaves it at least 17.
                  if(GameState.reachedLevel < GameState.levelIndex) {
                     GameState.reachedLevel = GameState.levelIndex;
                  }

                  GameState.saveRecords();
                  Dialog.reset();
                  GameState.resetState();
                  ++GameState.levelIndex;
                  if(GameState.reachedLevel < GameState.levelIndex) {
                     GameState.reachedLevel = GameState.levelIndex;
                  }

                  GameCanvas.setScreen(new StageScreen());
                  this.dialog.show((byte)0);
                  break;
               default:
                  if(GameState.levelIndex < 80) {
                     ++GameState.levelIndex;
                  }

                  if(GameState.reachedLevel < GameState.levelIndex) {
                     GameState.reachedLevel = GameState.levelIndex;
                  }

                  // After resetState a new LevelMap and cursor are made and buildLevel fills the
                  // stone, item and bird lists from the new level's grid, all without leaving this
                  // screen.
                  GameState.resetState();
                  GameState.currentLevel = new LevelMap(GameState.levelIndex);
                  GameState.cursor = new Player2();
                  this.state = 0;
                  buildLevel();
                  this.dialog.show((byte)0);
                  break;
               case 80:
                  GameState.saveRecords();
                  Dialog.reset();
                  GameState.resetState();
                  GameCanvas.setScreen(new StageScreen());
                  KeyState.clearKeys();
               }
            }
         } else {
            // A loss goes back to the board with the stones put back where they were before
            // rolling.
            this.state = 0;
            restoreStones();
         }

      }
   }

   /**
    * Rebuilds the stones from the snapshot saveStones took before rolling and sets every bird back
    * to state 0. updateRolling enters the outcome only with an empty stone list, so appending
    * restores the original set. stonesAtRest makes the per-tick stone update loops skip them.
    */
   private static void restoreStones() {
      GameState.stonesAtRest = true;
      Object target = null;

      for(int i = 0; i < GameState.savedX.length; ++i) {
         target = Walker.create(GameState.savedX[i], GameState.savedY[i], GameState.savedHeadings[i], GameState.savedColors[i]);
         GameState.stones.addLast((Walker)target);
      }

      for(int i = 0; i < GameState.birds.size; ++i) {
         ((Unit)GameState.birds.get(i)).setState((byte)0);
      }

   }

   /**
    * When no stones are left, the mode becomes 3: a loss if any bird's state is not 1, otherwise
    * levelCleared is set true inside the bird loop. Items, birds and stones still update for the
    * rest of this tick.
    */
   private void updateRolling() {
      int i;
      if(GameState.stones.size == 0) {
         for(i = 0; i < GameState.birds.size; ++i) {
            if(((Unit)GameState.birds.get(i)).state != 1) {
               this.state = 3;
               GameState.levelCleared = false;
               return;
            }

            GameState.levelCleared = true;
         }

         this.state = 3;
      }

      for(i = 0; i < GameState.items.size; ++i) {
         if(((Item)GameState.items.get(i)).animator != null) {
            ((Item)GameState.items.get(i)).animator.advance();
         }
      }

      for(i = 0; i < GameState.birds.size; ++i) {
         ((Scene)GameState.birds.get(i)).update();
      }

      for(i = 0; i < GameState.stones.size; ++i) {
         // Stones move only while stonesAtRest is false, which updateBoard sets when rolling
         // starts; animate runs regardless.
         if(!GameState.stonesAtRest) {
            ((Scene)GameState.stones.get(i)).update();
         }
      }

      for(i = 0; i < GameState.stones.size; ++i) {
         ((Walker)GameState.stones.get(i)).animate();
      }

   }

   /**
    * Holding mode, entered from updateBoard with cursor.heldItem set. Confirm or mask 262144 tries
    * to place the item, and mask 65536 cancels; items, birds and stones animate either way.
    */
   private void updateHolding() {
      GameState.cursor.update();
      if(!KeyState.pollKey(49184) && !KeyState.pollKey(262144)) {
         if(KeyState.pollKey(65536)) {
            this.cooldowns[2] = 20;
            // Cancel sends the item home to the picked tile, writes that tile's saved attribute
            // back, and returns to the board.
            GameState.cursor.heldItem.homeCol = GameState.pickedCol;
            GameState.cursor.heldItem.homeRow = GameState.pickedRow;
            GameState.currentLevel.setAttribute(GameState.pickedCol, GameState.pickedRow, GameState.pickedAttribute);
            GameState.cursor.heldItem.drop();
            GameState.cursor.heldItem.held = false;
            GameState.cursor.heldItem = null;
            this.state = 0;
         }
      } else {
         this.dialog.skipRequested = true;
         // Placement is accepted only on a tile whose attribute is 1, which includes the pick-up
         // tile, since updateBoard wrote 1 there; pickedAttribute is then written at the cursor
         // tile. attributes is indexed row first, while setAttribute takes column then row.
         if(GameState.currentLevel.attributes[GameState.cursor.tileY][GameState.cursor.tileX] == 1) {
            this.state = 0;
            GameState.cursor.heldItem.held = false;
            GameState.cursor.heldItem = null;
            GameState.currentLevel.setAttribute(GameState.cursor.tileX, GameState.cursor.tileY, GameState.pickedAttribute);
         } else if(showDialogOnce(GameStrings.itemHints[2])) {
            GameState.ticker.loopsLeft = 2;
            GameState.ticker.setText(GameStrings.itemHints[2]);
         }
      }

      for(int i = 0; i < GameState.items.size; ++i) {
         if(((Item)GameState.items.get(i)).animator != null) {
            ((Item)GameState.items.get(i)).animator.advance();
         }
      }

      for(int i = 0; i < GameState.birds.size; ++i) {
         ((Scene)GameState.birds.get(i)).update();
      }

      for(int i = 0; i < GameState.stones.size; ++i) {
         ((Walker)GameState.stones.get(i)).animate();
      }

   }

   /**
    * Each tick shows a hint for what is under the cursor (an item by its color, a stone, or hint 0
    * when neither is there), then handles one key: confirm updates resting items and stones, mask
    * 2 starts rolling, 262144 picks up, 65536 opens the pause menu. Animations and bird updates
    * run afterwards in every case.
    */
   private void updateBoard() {
      GameState.cursor.update();
      Item item;
      if((item = GameState.cursor.findItemAt()) != null) {
         switch(item.color) {
         case 0:
            // showDialogOnce returns false while the ticker already ends with this hint, so the
            // text is set only when the hint changes, not on every tick.
            if(showDialogOnce(GameStrings.itemHints[6])) {
               GameState.ticker.loopsLeft = 2;
               GameState.ticker.setText(GameStrings.itemHints[6]);
            }
            break;
         case 1:
            if(showDialogOnce(GameStrings.itemHints[3])) {
               GameState.ticker.loopsLeft = 2;
               GameState.ticker.setText(GameStrings.itemHints[3]);
            }
            break;
         case 2:
            if(showDialogOnce(GameStrings.itemHints[5])) {
               GameState.ticker.loopsLeft = 2;
               GameState.ticker.setText(GameStrings.itemHints[5]);
            }
            break;
         case 3:
            if(showDialogOnce(GameStrings.itemHints[4])) {
               GameState.ticker.loopsLeft = 2;
               GameState.ticker.setText(GameStrings.itemHints[4]);
            }
         }
      }

      boolean onTrap;
      if((onTrap = GameState.cursor.hasStoneAt()) && showDialogOnce(GameStrings.itemHints[1])) {
         GameState.ticker.loopsLeft = 2;
         GameState.ticker.setText(GameStrings.itemHints[1]);
      }

      if(!onTrap && item == null && showDialogOnce(GameStrings.itemHints[0])) {
         GameState.ticker.loopsLeft = 2;
         GameState.ticker.setText(GameStrings.itemHints[0]);
      }

      int i;
      if(KeyState.pollKey(49184)) {
         for(i = 0; i < GameState.items.size; ++i) {
            if(GameState.stonesAtRest) {
               ((Scene)GameState.items.get(i)).update();
            }
         }

         for(i = 0; i < GameState.stones.size; ++i) {
            if(GameState.stonesAtRest) {
               ((Scene)GameState.stones.get(i)).update();
            }
         }
      } else if(KeyState.pollKey(2)) {
         this.cooldowns[1] = 20;
         // The snapshot must be taken before the stones start moving; restoreStones rebuilds from
         // it after a loss.
         saveStones();
         GameState.stonesAtRest = false;

         for(i = 0; i < GameState.stones.size; ++i) {
            ((Walker)GameState.stones.get(i)).initMover();
         }

         this.state = 2;
      } else if(KeyState.pollKey(262144)) {
         this.dialog.skipRequested = true;
         this.cooldowns[0] = 20;
         // The item is moved to the end of the list so drawGame, which paints items in list order,
         // draws it over the others. The tile's attribute is kept in pickedAttribute and replaced
         // by 1, so a cancel in updateHolding can restore it.
         if((item = GameState.cursor.findItemAt()) != null) {
            GameState.items.remove(item);
            GameState.items.add(item);
            GameState.cursor.heldItem = item;
            GameState.cursor.heldItem.held = true;
            this.state = 1;
            GameState.pickedCol = GameState.cursor.tileX;
            GameState.pickedRow = GameState.cursor.tileY;
            GameState.pickedAttribute = GameState.currentLevel.attributes[GameState.pickedRow][GameState.pickedCol];
            GameState.currentLevel.setAttribute(GameState.cursor.tileX, GameState.cursor.tileY, (byte)1);
         }

         if(GameState.cursor.hasStoneAt() && showDialogOnce(GameStrings.itemHints[0])) {
            GameState.ticker.loopsLeft = 2;
            GameState.ticker.setText(GameStrings.itemHints[0]);
         }
      } else if(KeyState.pollKey(65536)) {
         this.cooldowns[2] = 20;
         // The menu sprite is created on first use and reused afterwards; frame 0 with menuChoice
         // -1 and optionIndex 0 opens it on the option list with the first row highlighted.
         if(this.sprites[1] == null) {
            this.sprites[1] = new PositionedSprite(Assets.getOption((byte)1), ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 6);
         }

         this.sprites[1].repeat = -1;
         this.sprites[1].setFrame(0);
         this.menuChoice = -1;
         this.optionIndex = 0;
         this.state = 4;
      }

      for(i = 0; i < GameState.items.size; ++i) {
         if(((Item)GameState.items.get(i)).animator != null) {
            ((Item)GameState.items.get(i)).animator.advance();
         }
      }

      for(i = 0; i < GameState.birds.size; ++i) {
         ((Scene)GameState.birds.get(i)).update();
      }

      for(i = 0; i < GameState.stones.size; ++i) {
         if(!GameState.stonesAtRest) {
            ((Scene)GameState.stones.get(i)).update();
         }
      }

      for(i = 0; i < GameState.stones.size; ++i) {
         ((Walker)GameState.stones.get(i)).animate();
      }

   }

   /**
    * Copies each stone's position, color and mode into parallel arrays sized to the current stone
    * count; restoreStones passes the mode back as the heading argument of Walker.create.
    */
   private static void saveStones() {
      GameState.savedX = new int[GameState.stones.size];
      GameState.savedY = new int[GameState.stones.size];
      GameState.savedColors = new byte[GameState.stones.size];
      GameState.savedHeadings = new byte[GameState.stones.size];
      Object entry = null;

      for(int i = 0; i < GameState.stones.size; ++i) {
         Walker walker = (Walker)GameState.stones.get(i);
         GameState.savedX[i] = walker.posX;
         GameState.savedY[i] = walker.posY;
         GameState.savedColors[i] = walker.color;
         GameState.savedHeadings[i] = walker.mode;
      }

   }

   /**
    * Paints back to front: HUD and level, ticker, birds, stones, items, stone effects and finally
    * the cursor, so later layers cover earlier ones.
    */
   private void drawGame(Graphics target) {
      drawHud(target);
      if(GameState.ticker != null) {
    	  GameState.ticker.draw(target, 0x00FFFFFF);
      }

      int i;
      for(i = 0; i < GameState.birds.size; ++i) {
         ((Scene)GameState.birds.get(i)).paint(target);
      }

      for(i = 0; i < GameState.stones.size; ++i) {
         ((Scene)GameState.stones.get(i)).paint(target);
      }

      for(i = 0; i < GameState.items.size; ++i) {
         ((Scene)GameState.items.get(i)).paint(target);
      }

      for(i = 0; i < GameState.stones.size; ++i) {
         if(((Walker)GameState.stones.get(i)).effect != null) {
            ((Walker)GameState.stones.get(i)).effect.paint(target);
         }
      }

      GameState.cursor.paint(target);
   }

   /**
    * Draws the background, info panel, level map, sprite 0 and the level number, then the three
    * lane buttons and their labels. The number splits levelIndex into groups of nine: 25 draws
    * cell 2, cell 9, then cell 7.
    */
   private void drawHud(Graphics target) {
      target.drawImage(GameState.backgroundImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
      target.drawImage(this.infoImage, 0, 0, 20);
      GameState.currentLevel.draw(target);
      this.sprites[0].paint(target);
      int levelGroup = GameState.levelIndex / 9;
      int levelInGroup = GameState.levelIndex % 9;
      this.pointsNum.drawCell(levelGroup, target, 130, 65, 0, 20);
      this.pointsNum.drawCell(9, target, 146, 65, 0, 20);
      this.pointsNum.drawCell(levelInGroup, target, 162, 65, 0, 20);
      int[] offsets = new int[3];

      int i;
      // Frames 1 and 2 shift a lane's shortcut and label 1 px left, and 4 and 5 shift them 1 px
      // right, giving a short shake during the press animation.
      for(i = 0; i < 3; ++i) {
         switch(this.animFrames[i]) {
         case 0:
         case 3:
         case 6:
            offsets[i] = 0;
            break;
         case 1:
         case 2:
            offsets[i] = -1;
            break;
         case 4:
         case 5:
            offsets[i] = 1;
        }
      }

      this.panelStrip.drawCell((int)this.frameMap[this.animFrames[0]], target, ScreenConfig.laneX[0], ScreenConfig.laneY[0], 0, 3);
      this.shortcutStrip.drawCell(0, target, ScreenConfig.laneX[0] - 19 + offsets[0], ScreenConfig.laneY[0] - 9, 0, 3);
      this.panelStrip.drawCell((int)this.frameMap[this.animFrames[1]], target, ScreenConfig.laneX[1], ScreenConfig.laneY[1], 0, 3);
      this.shortcutStrip.drawCell(1, target, ScreenConfig.laneX[1] - 19 + offsets[1], ScreenConfig.laneY[1] - 9, 0, 3);
      this.panelStrip.drawCell((int)this.frameMap[this.animFrames[2]], target, ScreenConfig.laneX[2], ScreenConfig.laneY[2], 0, 3);
      this.shortcutStrip.drawCell(2, target, ScreenConfig.laneX[2] - 19 + offsets[2], ScreenConfig.laneY[2] - 9, 0, 3);
      // Lane 0's label uses cell 4 while holding an item and cell 3 otherwise.
      switch(this.state) {
      case 1:
         this.menuStrip.drawCell(4, target, ScreenConfig.laneX[0] + offsets[0], ScreenConfig.laneY[0] + 8, 0, 3);
         break;
      default:
         this.menuStrip.drawCell(3, target, ScreenConfig.laneX[0] + offsets[0], ScreenConfig.laneY[0] + 8, 0, 3);
      }

      this.menuStrip.drawCell(2, target, ScreenConfig.laneX[1] + offsets[1], ScreenConfig.laneY[1] + 8, 0, 3);
      // Lane 2's label uses cell 0 while the held item is flagged held, or with no held item while
      // the menu is open; otherwise cell 1.
      if(GameState.cursor.heldItem != null) {
         if(!GameState.cursor.heldItem.held) {
            this.menuStrip.drawCell(1, target, ScreenConfig.laneX[2] + offsets[2], ScreenConfig.laneY[2] + 8, 0, 3);
         } else {
            this.menuStrip.drawCell(0, target, ScreenConfig.laneX[2] + offsets[2], ScreenConfig.laneY[2] + 8, 0, 3);
         }
      } else if(this.state != 4) {
         this.menuStrip.drawCell(1, target, ScreenConfig.laneX[2] + offsets[2], ScreenConfig.laneY[2] + 8, 0, 3);
      } else {
         this.menuStrip.drawCell(0, target, ScreenConfig.laneX[2] + offsets[2], ScreenConfig.laneY[2] + 8, 0, 3);
      }

   }

   /**
    * Readies the shared ticker for a hint and tells the caller whether to set its text: it creates
    * one if none exists, returns false if the current text already ends with message, and
    * otherwise resets its geometry and returns true.
    */
   private static boolean showDialogOnce(String message) {
      if(GameState.ticker == null) {
         GameState.ticker = new ScrollingText((short)(ScreenConfig.screenWidth - 12), (short)6, (short)(ScreenConfig.screenWidth - 16), (short)20);
         return true;
      } else if(GameState.ticker.endsWithText(message)) {
         return false;
      } else {
         GameState.ticker.reset((short)(ScreenConfig.screenWidth - 12), (short)6, (short)(ScreenConfig.screenWidth - 16), (short)20);
         return true;
      }
   }

   /**
    * Staged loader: each tick runs one stage and moves progress to the next value (0, 10, 35, 50,
    * 70, 90, 100), which paintProgress shows as the bar. Stage 10's buildLevel needs the LevelMap
    * made at 0, and stage 70 needs Assets.initialize from 0.
    */
   private void updateLoading() {
      switch(this.progress) {
      case 0:
         // The player is released before play so the in-game tune starts; the volume is applied
         // both before and after play.
         if(GameState.musicOn) {
            SynchroAudio.getInstance().release();
            SynchroAudio.getInstance().setVolume(GameState.musicVolume);
            SynchroAudio.getInstance().play("/gamein.mid");
            SynchroAudio.getInstance().setVolume(GameState.musicVolume);
         } else {
            SynchroAudio.getInstance().pause();
         }

         this.progress = 10;
         Assets.initialize();
         GameState.currentLevel = new LevelMap(GameState.levelIndex);
         GameState.cursor = new Player2();
         this.dialog = new Dialog();
         break;
      case 10:
         this.pointsNum = new TileSheet("/img/pointsNum.png", (byte)10, (byte)1, 0, 0);
         this.menuStrip = new TileSheet("/img/menu.png", (byte)1, (byte)5, 0, 0);
         this.optionSelect = new TileSheet("/img/optionselect.png", (byte)1, (byte)4, 0, 0);
         buildLevel();
         this.progress = 35;
         break;
      case 35:
         this.failureImage = ImageUtil.loadImage("/img/failure.png");
         this.successImage = ImageUtil.loadImage("/img/success.png");
         this.progress = 50;
         break;
      case 50:
         this.infoImage = ImageUtil.loadImage("/img/info.png");
         this.panelStrip = new TileSheet("/img/panel.png", (byte)1, (byte)3, 0, 0);
         this.shortcutStrip = new TileSheet("/img/shortcuts.png", (byte)1, (byte)3, 0, 0);
         this.progress = 70;
         break;
      case 70:
         this.sprites[0] = new PositionedSprite(Assets.getOption((byte)0), ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 6);
         this.sprites[0].repeat = 0;
         this.sprites[0].setFrame(0);
         this.progress = 90;
         break;
      case 90:
         this.backgroundImage = ImageUtil.loadImage("/img/gameinback.png");
         this.soundMenuImage = ImageUtil.loadImage("/img/soundmenu.png");
         this.explainWord = new TileSheet("/img/explainword.png", (byte)1, (byte)5, 0, 0);
         this.trueFalseImage = ImageUtil.loadImage("/img/truefalse.png");
         this.trueFalseSelect = new TileSheet("/img/truefalseselect.png", (byte)2, (byte)1, 0, 0);
         this.progress = 100;
         break;
      case 100:
         // helpText is reused if already loaded; its colors are set each time this stage runs, and
         // the stage ends by entering the board and requesting the first dialog.
         if(this.helpText == null) {
            this.helpText = new ScrollText(140, 130, "/doc/help.javatxt");
         }

         this.helpText.textColor = 3941390;
         this.helpText.setColors(7954226, 4144959);
         this.state = 0;
         this.updateTutorial();
      }

   }

   /**
    * Keys are cleared so the key that ended the pause is not handled again by the restored mode.
    */
   private void restoreState() {
      this.state = this.savedState;
      KeyState.clearKeys();
   }

   /**
    * Records the current mode so resumeFromPause can return to it.
    */
   public final void saveState() {
      this.savedState = this.state;
   }

   /**
    * Levels 0 to 4 request dialog entry 0 when loading finishes; other levels request none.
    */
   private void updateTutorial() {
      switch(GameState.levelIndex) {
      case 0:
         this.dialog.show((byte)0);
         break;
      case 1:
    	  this.dialog.show((byte)0);
          break;
      case 2:
    	  this.dialog.show((byte)0);
          break;
      case 3:
          this.dialog.show((byte)0);
          break;
      case 4:
          this.dialog.show((byte)0);
      }

   }

   /**
    * Scans the attribute grid row by row and appends one object per coded tile: codes 2 to 5 make
    * Walker stones, 6 to 20 items, 21 to 24 Unit birds; other codes add nothing. Pixel x comes
    * from the column and y from the row, e.g. column 3 gives x = 3 * LevelMap.tileHeight.
    */
   private static void buildLevel() {
      Object target = null;
      Object dest = null;
      Object src = null;

      for(int row = 0; row < GameState.currentLevel.attributes.length; ++row) {
         for(int col = 0; col < GameState.currentLevel.attributes[row].length; ++col) {
            switch(GameState.currentLevel.attributes[row][col]) {
            case 2:
               dest = Walker.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)2, (byte)0);
               GameState.stones.addLast((Walker)dest);
               break;
            case 3:
               dest = Walker.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)0, (byte)0);
               GameState.stones.addLast((Walker)dest);
               break;
            case 4:
               target = Walker.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)1, (byte)0);
               GameState.stones.addLast((Walker)target);
               break;
            case 5:
               src = Walker.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)0);
               GameState.stones.addLast((Walker)src);
               break;
            case 6:
               target = Item.create((byte)0, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)1);
               GameState.items.addLast((Item)target);
               break;
            // Codes 7 to 18 step the first argument through 1, 2, 3 every four codes, while the
            // fourth cycles 2, 0, 1, 3; codes 6, 19 and 20 share kind 0 and color 3 and differ
            // only in the last argument.
            case 7:
               dest = Item.create((byte)1, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)2, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 8:
               dest = Item.create((byte)1, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)0, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 9:
               dest = Item.create((byte)1, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)1, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 10:
               dest = Item.create((byte)1, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 11:
               dest = Item.create((byte)2, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)2, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 12:
               dest = Item.create((byte)2, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)0, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 13:
               dest = Item.create((byte)2, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)1, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 14:
               dest = Item.create((byte)2, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 15:
               dest = Item.create((byte)3, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)2, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 16:
               dest = Item.create((byte)3, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)0, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 17:
               dest = Item.create((byte)3, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)1, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 18:
               dest = Item.create((byte)3, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)0);
               GameState.items.addLast((Item)dest);
               break;
            case 19:
               src = Item.create((byte)0, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)2);
               GameState.items.addLast((Item)src);
               break;
            case 20:
               src = Item.create((byte)0, col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)3);
               GameState.items.addLast((Item)src);
               break;
            case 21:
               // Birds differ only in the last argument, 0 to 3 for codes 21 to 24.
               src = Unit.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)0);
               GameState.birds.addLast((Unit)src);
               break;
            case 22:
               src = Unit.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)1);
               GameState.birds.addLast((Unit)src);
               break;
            case 23:
               src = Unit.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)2);
               GameState.birds.addLast((Unit)src);
               break;
            case 24:
               src = Unit.create(col * LevelMap.tileHeight, row * LevelMap.tileWidth, (byte)3, (byte)3);
               GameState.birds.addLast((Unit)src);
            }
         }
      }

   }
}
