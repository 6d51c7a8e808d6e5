/*
 * Stage map on which the player picks a stage to play. The constructor preselects
 * GameState.levelIndex and, when that index is one of the ten milestone stages (0, 8, 17, 26, 35,
 * 44, 53, 62, 71, 80), starts in state 0, where a TitleBanner of story text is shown over the map
 * until it reports finished. Any other index starts directly in state 1, where keys move the
 * selection among stages up to GameState.reachedLevel. Confirming stores the selection in
 * GameState.levelIndex and opens a GameScreen, and bobOffset gives the stage label and panel arrow
 * a small up-and-down motion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageScreen extends LoadingScreen {
    /**
     * 0 while the story panel is shown, 1 during stage selection; -1 only until initPanel runs in
     * the constructor.
     */
    public byte stageState = -1;
    public PositionedSprite ballSprite = null;
    /**
     * Which Assets.getXuanguan variant ballSprite was built from: 1 on milestone stages, 0
     * elsewhere; kept so refreshBallSprite rebuilds the sprite only when the variant changes.
     */
    private byte ballKind = 0;
    /**
     * Index into ScreenConfig.pathXTable and pathYTable, kept within 0 to GameState.reachedLevel
     * by the left and right keys.
     */
    public int selectedStage = 0;
    public TitleBanner infoPanel;
    /**
     * Vertical position of the panel box and arrow, copied from the same ScreenConfig.anchorX
     * entry the TitleBanner was built with.
     */
    private int panelY = 0;
    private Image stageBackground;
    private TileSheet stageWord;
    private Image smallBallImage = null;
    private Image bigBallImage = null;
    private Image preceptBoxImage = null;
    private Image preceptArrowImage = null;
    /**
     * Ping-pongs 0, 1, 2, 3, 2, 1, 0, ... one step per update; bobReversing is true while it
     * counts down.
     */
    private int bobOffset = 0;
    public boolean bobReversing = false;

    public StageScreen() {
        Assets.initialize();
        this.stageBackground = ImageUtil.loadImage("/img/stageBack.png");
        this.smallBallImage = ImageUtil.loadImage("/img/smallball.png");
        this.bigBallImage = ImageUtil.loadImage("/img/bigball.png");
        this.preceptBoxImage = ImageUtil.loadImage("/img/preceptbox.png");
        this.preceptArrowImage = ImageUtil.loadImage("/img/preceptarrow.png");
        this.stageWord = new TileSheet("/img/stageword.png", (byte) 1, (byte) 10, 0, 0);
        // Built with ballKind 0 even on a milestone stage; refreshBallSprite in the first update
        // swaps in the matching variant. The -200, -200 position keeps it off screen until
        // drawStageMap places it.
        this.ballSprite = new PositionedSprite(Assets.getXuanguan(this.ballKind), -200, -200);
        this.ballSprite.frame = 0;
        this.ballSprite.setFrame(0);
        this.selectedStage = GameState.levelIndex;
        this.initPanel();
    }

    private void initPanel() {
        // Each milestone level maps to its own GameStrings.storyTexts entry, 0 through 9; the
        // first six place the panel at anchorX[1] and the last four at anchorX[0]. Reaching
        // default skips the story and opens stage selection at once.
        switch (GameState.levelIndex) {
            case 0:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[1], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[0]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[1];
                this.stageState = 0;
                break;
            case 8:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[1], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[1]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[1];
                this.stageState = 0;
                break;
            case 17:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[1], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[2]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[1];
                this.stageState = 0;
                break;
            case 26:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[1], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[3]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[1];
                this.stageState = 0;
                break;
            case 35:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[1], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[4]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[1];
                this.stageState = 0;
                break;
            case 44:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[1], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[5]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[1];
                this.stageState = 0;
                break;
            case 53:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[0], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[6]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[0];
                this.stageState = 0;
                break;
            case 62:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[0], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[7]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[0];
                this.stageState = 0;
                break;
            case 71:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[0], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[8]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[0];
                this.stageState = 0;
                break;
            case 80:
                this.infoPanel = new TitleBanner(15, ScreenConfig.anchorX[0], 210, 90);
                this.infoPanel.setText(GameStrings.storyTexts[9]);
                this.infoPanel.textColor = 0xFFFFFF;
                this.panelY = ScreenConfig.anchorX[0];
                this.stageState = 0;
                break;
            default:
                this.stageState = 1;
        }
    }

    public final void paintContent(Graphics graphics) {
        // Music is resynced to GameState.musicOn on every paint, so changing the flag elsewhere
        // takes effect on the next frame.
        if (GameState.musicOn) {
            SynchroAudio.getInstance().setVolume(GameState.musicVolume);
            SynchroAudio.getInstance().play("/back.mid");
        } else {
            SynchroAudio.getInstance().pause();
        }
        // State 0 draws the map and then the panel over it; state 1 draws only the map.
        switch (this.stageState) {
            case 0:
                this.drawStageMap(graphics);
                this.drawPanel(graphics);
                return;
            case 1:
                this.drawStageMap(graphics);
            default:
        }
    }

    private void drawPanel(Graphics graphics) {
        // Anchor 20 is TOP|LEFT: the box is centred horizontally by hand and starts 5 px above
        // panelY, while the arrow sits 90 px below panelY and bobs down by up to 3 px.
        graphics.drawImage(this.preceptBoxImage, (ScreenConfig.screenWidth - this.preceptBoxImage.getWidth()) / 2, this.panelY - 5, 20);
        graphics.drawImage(this.preceptArrowImage, (ScreenConfig.screenWidth >> 1) - 5, this.panelY + 90 + this.bobOffset, 20);
        this.infoPanel.paint(graphics);
    }

    private void drawStageMap(Graphics graphics) {
        graphics.drawImage(this.stageBackground, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        // Only stages up to GameState.reachedLevel are drawn; milestone indices get the big ball
        // and the rest the small one.
        for (int i = 0; i < ScreenConfig.pathXTable.length; i++) {
            if (i <= GameState.reachedLevel) {
                switch (i) {
                    case 0:
                    case 8:
                    case 17:
                    case 26:
                    case 35:
                    case 44:
                    case 53:
                    case 62:
                    case 71:
                    case 80:
                        graphics.drawImage(this.bigBallImage, ScreenConfig.pathXTable[i], ScreenConfig.pathYTable[i], 3);
                        break;
                    default:
                        graphics.drawImage(this.smallBallImage, ScreenConfig.pathXTable[i], ScreenConfig.pathYTable[i], 3);
                }
            }
        }
        // Only a selected milestone shows a label, taken from stageWord cell 0 to 9 in milestone
        // order and drawn 14 px above the stage, rising by bobOffset.
        switch (this.selectedStage) {
            case 0:
                this.stageWord.drawCell(0, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 8:
                this.stageWord.drawCell(1, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 17:
                this.stageWord.drawCell(2, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 26:
                this.stageWord.drawCell(3, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 35:
                this.stageWord.drawCell(4, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 44:
                this.stageWord.drawCell(5, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 53:
                this.stageWord.drawCell(6, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 62:
                this.stageWord.drawCell(7, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 71:
                this.stageWord.drawCell(8, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
                break;
            case 80:
                this.stageWord.drawCell(9, graphics, ScreenConfig.pathXTable[this.selectedStage], ScreenConfig.pathYTable[this.selectedStage] - this.bobOffset - 14, 0, 3);
        }
        // The ball sprite is moved to the selected stage on every draw, so a sprite rebuilt off
        // screen by refreshBallSprite appears in place.
        this.ballSprite.posX = ScreenConfig.pathXTable[this.selectedStage];
        this.ballSprite.posY = ScreenConfig.pathYTable[this.selectedStage];
        this.ballSprite.paint(graphics);
    }

    public final void update() {
        switch (this.stageState) {
            case 0:
                this.updateIntro();
                break;
            case 1:
                this.updateStageSelect();
            default:
        }
    }

    private void updateIntro() {
        // The ball keeps animating and the offset keeps bobbing during the intro, while selection
        // keys are not read until the panel finishes.
        this.refreshBallSprite();
        this.ballSprite.advance();
        if (!this.bobReversing) {
            ++this.bobOffset;
            if (this.bobOffset == 3) this.bobReversing = true;
        } else {
            --this.bobOffset;
            if (this.bobOffset == 0) this.bobReversing = false;
        }
        this.infoPanel.update();
        // Switching to state 1 here means selection input is read from the next update on.
        if (this.infoPanel.finished) this.stageState = 1;
    }

    private void updateStageSelect() {
        if (!this.bobReversing) {
            ++this.bobOffset;
            if (this.bobOffset == 3) this.bobReversing = true;
        } else {
            --this.bobOffset;
            if (this.bobOffset == 0) this.bobReversing = false;
        }
        // Right and left move one stage, clamped to 0 to GameState.reachedLevel; for example
        // selectedStage 5 with reachedLevel 5 stays at 5.
        if (KeyState.pollKey(8256)) {
            ++this.selectedStage;
            if (this.selectedStage > GameState.reachedLevel) this.selectedStage = GameState.reachedLevel;
        }
        if (KeyState.pollKey(4112)) {
            --this.selectedStage;
            if (this.selectedStage < 0) this.selectedStage = 0;
        }
        // Jumps back to the milestone that starts the current group, or to the previous milestone
        // when already on one: 20 goes to 17, 17 to 8, 8 and 5 to 0. The else chain binds to the
        // inner if, so all of it runs only when the key is polled.
        if (KeyState.pollKey(1028)) if (this.selectedStage >= 0 && this.selectedStage < 9) this.selectedStage = 0;
        else if (this.selectedStage >= 9 && this.selectedStage <= 17) this.selectedStage = 8;
        else if (this.selectedStage > 17 && this.selectedStage <= 26) this.selectedStage = 17;
        else if (this.selectedStage > 26 && this.selectedStage <= 35) this.selectedStage = 26;
        else if (this.selectedStage > 35 && this.selectedStage <= 44) this.selectedStage = 35;
        else if (this.selectedStage > 44 && this.selectedStage <= 53) this.selectedStage = 44;
        else if (this.selectedStage > 53 && this.selectedStage <= 62) this.selectedStage = 53;
        else if (this.selectedStage > 62 && this.selectedStage <= 71) this.selectedStage = 62;
        else if (this.selectedStage > 71 && this.selectedStage <= 80) this.selectedStage = 71;
        // Jumps forward to the next milestone only if it is unlocked: with reachedLevel 20,
        // selectedStage 10 moves to 17, but with reachedLevel 15 it stays; from 80 nothing moves.
        if (KeyState.pollKey(2304)) if (this.selectedStage >= 0 && this.selectedStage < 8) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 8) this.selectedStage = 8;
        } else if (this.selectedStage >= 8 && this.selectedStage < 17) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 17) this.selectedStage = 17;
        } else if (this.selectedStage >= 17 && this.selectedStage < 26) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 26) this.selectedStage = 26;
        } else if (this.selectedStage >= 26 && this.selectedStage < 35) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 35) this.selectedStage = 35;
        } else if (this.selectedStage >= 35 && this.selectedStage < 44) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 44) this.selectedStage = 44;
        } else if (this.selectedStage >= 44 && this.selectedStage < 53) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 53) this.selectedStage = 53;
        } else if (this.selectedStage >= 53 && this.selectedStage < 62) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 62) this.selectedStage = 62;
        } else if (this.selectedStage >= 62 && this.selectedStage < 71) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 71) this.selectedStage = 71;
        } else if (this.selectedStage >= 71 && this.selectedStage < 80) {
            if (this.selectedStage <= GameState.reachedLevel && GameState.reachedLevel >= 80) this.selectedStage = 80;
        }
        // The chosen stage is stored in GameState.levelIndex before the GameScreen is constructed.
        if (KeyState.consumeKey(49184)) {
            GameState.levelIndex = this.selectedStage;
            GameCanvas.setScreen(new GameScreen());
        }
        // Like the name screen's back key, this empties GameState.records before returning to the
        // menu.
        if (KeyState.consumeKey(65536)) {
            GameState.records = new CircularList();
            GameCanvas.setScreen(new MenuScreen());
        }
        // Refreshed after the keys are handled, so a new selection gets the matching ball variant
        // before the next paint.
        this.refreshBallSprite();
        this.ballSprite.advance();
    }

    private void refreshBallSprite() {
        // Milestone stages use variant 1 and the rest variant 0; a new PositionedSprite restarted
        // at frame 0 is built only when the variant changes, so the animation is not reset every
        // frame.
        switch (this.selectedStage) {
            case 0:
            case 8:
            case 17:
            case 26:
            case 35:
            case 44:
            case 53:
            case 62:
            case 71:
            case 80:
                if (this.ballKind != 1) {
                    this.ballKind = 1;
                    this.ballSprite = new PositionedSprite(Assets.getXuanguan(this.ballKind), -200, -200);
                    this.ballSprite.frame = 0;
                    this.ballSprite.setFrame(0);
                }
                break;
            default:
                if (this.ballKind != 0) {
                    this.ballKind = 0;
                    this.ballSprite = new PositionedSprite(Assets.getXuanguan(this.ballKind), -200, -200);
                    this.ballSprite.frame = 0;
                    this.ballSprite.setFrame(0);
                }
        }
    }
}
