/*
 * Runs the main menu as a state machine on the state field. State -1 loads resources in steps
 * behind a progress bar, 0 is the cover with seven wrapping options, 2 a two-choice prompt, 3
 * volume, 4 help, 5 about, and 6 a yes/no choice that can lead into the prompt. update handles
 * keys and changes state, while paintContent first drives background music from GameState and then
 * draws the current state. Leaving the cover either swaps in another screen through
 * GameCanvas.setScreen or moves to another state here, and key 65536 leads back to the cover from
 * states 3 to 6.
 */
package unnamed;

import selvatro.game.ClientMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends LoadingScreen {
    public byte state = -1;
    /**
     * Static, so it is shared by every MenuScreen. 0 selects the exit prompt texts; any other
     * value selects the three promo lines.
     */
    public static byte confirmKind = 0;
    /**
     * Cover option index in 0..6; it is also the coverWord cell that gets drawn.
     */
    public byte startOption = 0;
    
    public Image coverBack = null;
    public Image explainBack = null;
    public TileSheet explainWord = null;
    public Image soundMenu = null;
    private Image arrow = null;
    private Image coverBottom = null;
    private Image trueFalse = null;
    private TileSheet trueFalseSelect = null;
    private TileSheet coverWord;
    private Image confirmImage;
    public Image titleImage = null;
    private ScrollText helpText;
    private ScrollText aboutText;
    public boolean yesSelected = false;
    /**
     * Arrow offset that steps 0,1,2,3,2,1,0, so the cover arrows bob outward and back.
     */
    private int bobOffset = 0;
    public boolean bobDirection = false;
    
    private String gameUrl = "http://portal.example/go/game";
    
    public MenuScreen() {
        loadingImage = ImageUtil.loadImage("/img/loadingBar.png");
        // With saved records, the cover starts on option 1 instead of 0.
        GameState.loadRecords();
        if (GameState.records.size > 0) {
            startOption = 1;
        } else {
            startOption = 0;
        }
        state = -1;
    }
    
    public final void paintContent(Graphics g) {
        // Runs on every paint, so music start, volume and pause follow GameState each frame.
        if (GameState.musicOn) {
            SynchroAudio.getInstance().play("/back.mid");
            SynchroAudio.getInstance().setVolume(GameState.musicVolume);
        } else {
            SynchroAudio.getInstance().pause();
        }
        switch (state) {
            case -1: paintProgress(g); break;
            case 0: drawCover(g); break;
            case 1: break;
            case 2: drawConfirm(g); break;
            case 3: drawVolume(g); break;
            case 4: drawHelp(g); break;
            case 5: drawAbout(g); break;
            case 6: drawMoreGames(g); break;
        }
    }
    
    private static void drawConfirm(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // Lines use anchor 33 (HCENTER|BOTTOM). The first line's bottom sits one font height plus
        // 2 above the middle, the next sits on the middle, and a third sits one step below.
        if (confirmKind == 0) {
            g.setColor(0xFFFFFF);
            g.drawString(GameStrings.exitPrompts[0], ScreenConfig.screenWidth >> 1, 
                        (ScreenConfig.screenHeight >> 1) - ScreenConfig.font.getHeight() - 2, 33);
            g.drawString(GameStrings.exitPrompts[1], ScreenConfig.screenWidth >> 1, 
                        ScreenConfig.screenHeight >> 1, 33);
            GameState.drawLabel(g, "\u786e\u8ba4", "\u8fd4\u56de", 0xFFFFFF);
        } else {
            g.setColor(0xFFFFFF);
            g.drawString(GameStrings.promoTexts[0], ScreenConfig.screenWidth >> 1, 
                        (ScreenConfig.screenHeight >> 1) - ScreenConfig.font.getHeight() - 2, 33);
            g.drawString(GameStrings.promoTexts[1], ScreenConfig.screenWidth >> 1, 
                        ScreenConfig.screenHeight >> 1, 33);
            g.drawString(GameStrings.promoTexts[2], ScreenConfig.screenWidth >> 1, 
                        (ScreenConfig.screenHeight >> 1) + ScreenConfig.font.getHeight() + 2, 33);
            GameState.drawLabel(g, "\u786e\u8ba4", "\u9000\u51fa", 0xFFFFFF);
        }
    }
    
    private void drawMoreGames(Graphics g) {
        g.drawImage(explainBack, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        // explainWord holds five cells; this screen uses cell 4, about uses 2, help 0 and volume
        // 1.
        explainWord.drawCell(4, g, ScreenConfig.screenWidth >> 1, 60, 0, 3);
        g.drawImage(trueFalse, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        g.drawImage(confirmImage, 4, ScreenConfig.screenHeight - confirmImage.getHeight(), 20);
        // The highlight is drawn with TOP|LEFT anchor: cell 0 at x 78 when yes is chosen,
        // otherwise cell 1 at x 145.
        if (yesSelected) {
            trueFalseSelect.drawCell(0, g, 78, (ScreenConfig.screenHeight >> 1) - 8, 0, 20);
        } else {
            trueFalseSelect.drawCell(1, g, 145, (ScreenConfig.screenHeight >> 1) - 8, 0, 20);
        }
    }
    
    private void drawAbout(Graphics g) {
        g.drawImage(explainBack, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        explainWord.drawCell(2, g, ScreenConfig.screenWidth >> 1, 60, 0, 3);
        aboutText.paint(g, 56, 89);
    }
    
    private void drawHelp(Graphics g) {
        g.drawImage(explainBack, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        explainWord.drawCell(0, g, ScreenConfig.screenWidth >> 1, 60, 0, 3);
        helpText.paint(g, 56, 89);
    }
    
    private void drawVolume(Graphics g) {
        g.drawImage(explainBack, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        explainWord.drawCell(1, g, ScreenConfig.screenWidth >> 1, 60, 0, 3);
        g.drawImage(soundMenu, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 22, 3);
        // One bar per 10 volume steps
        for (int i = 0; i < SynchroAudio.getInstance().volume / 10; i++) {
            // Bars start at x 80, spaced 8 apart and 5 wide; volume 70 gives seven bars ending at
            // x 133.
            g.fillRect(80 + i * 8, (ScreenConfig.screenHeight >> 1) - 8, 5, 12);
        }
    }
    
    public final void update() {
        switch (state) {
            case -1: initScreen(); break;
            case 0: updateCover(); break;
            case 1: break;
            case 2: updateConfirm(); break;
            case 3: updateVolume(); break;
            case 4: updateHelp(); break;
            case 5: updateAbout(); break;
            case 6: updateMoreGames(); break;
        }
    }
    
    private void updateConfirm() {
        // In both prompt kinds, 49184 calls openGameUrl. 65536 returns to the cover only for kind
        // 0; for any other kind it quits and releases audio.
        if (KeyState.consumeKey(49184)) {
            openGameUrl();
        } else if (KeyState.consumeKey(65536)) {
            if (confirmKind == 0) {
                state = 0;
            } else {
                ClientMIDlet.clientMIDlet.quitApp();
                SynchroAudio.getInstance().release();
            }
        }
    }
    
    /**
     * platformRequest is followed by quitApp and release; if any call throws, the catch still runs
     * quitApp and release.
     */
    private void openGameUrl() {
        try {
            ClientMIDlet.clientMIDlet.platformRequest(gameUrl);
            ClientMIDlet.clientMIDlet.quitApp();
            SynchroAudio.getInstance().release();
        } catch (Exception e) {
            ClientMIDlet.clientMIDlet.quitApp();
            SynchroAudio.getInstance().release();
        }
    }
    
    private void updateMoreGames() {
        // The || stops at the first consumed key, so one update toggles yesSelected at most once.
        if (KeyState.consumeKey(4112) || KeyState.consumeKey(8256)) {
            if (yesSelected) {
                yesSelected = false;
            } else {
                yesSelected = true;
            }
        }
        // Toggling is checked before confirming, so a toggle and a confirm in the same update act
        // on the new choice. Choosing yes sets confirmKind 6, which drawConfirm shows as the promo
        // lines.
        if (KeyState.consumeKey(49184)) {
            if (yesSelected) {
                confirmKind = 6;
                state = 2;
            } else {
                state = 0;
            }
        }
        if (KeyState.consumeKey(65536)) {
            state = 0;
        }
    }
    
    private void updateAbout() {
        aboutText.scroll();
        if (KeyState.consumeKey(65536)) {
            state = 0;
            KeyState.clearKeys();
        }
    }
    
    private void updateHelp() {
        helpText.scroll();
        if (KeyState.consumeKey(65536)) {
            state = 0;
            KeyState.clearKeys();
        }
    }
    
    private void updateVolume() {
        // Volume moves by 10 per press. GameState.musicVolume copies the value read back from
        // SynchroAudio after setVolume, not the requested value.
        if (KeyState.consumeKey(4112)) {
            SynchroAudio.getInstance().setVolume(SynchroAudio.getInstance().volume - 10);
            GameState.musicVolume = SynchroAudio.getInstance().volume;
        }
        if (KeyState.consumeKey(8256)) {
            SynchroAudio.getInstance().setVolume(SynchroAudio.getInstance().volume + 10);
            GameState.musicVolume = SynchroAudio.getInstance().volume;
        }
        if (KeyState.consumeKey(65536)) {
            state = 0;
            KeyState.clearKeys();
        }
        // Checked on every update of this screen, not only after a press: a volume of 0 turns
        // music off and releases audio, and any other value turns it on.
        if (SynchroAudio.getInstance().volume == 0) {
            GameState.musicOn = false;
            SynchroAudio.getInstance().release();
        } else {
            GameState.musicOn = true;
        }
    }
    
    /**
     * Options 0 and 1 replace this screen, and 1 falls back to NameEntryScreen when no records
     * exist. Options 2 to 6 stay on this screen, and 2 sets the exit prompt kind first.
     */
    private void selectMenuItem() {
        switch (startOption) {
            case 0:
                GameCanvas.setScreen(new NameEntryScreen());
                break;
            case 1:
                if (GameState.records.size > 0) {
                    GameCanvas.setScreen(new RecordListScreen());
                } else {
                    GameCanvas.setScreen(new NameEntryScreen());
                }
                break;
            case 2:
                confirmKind = 0;
                state = 2;
                break;
            case 3:
                state = 3;
                break;
            case 4:
                state = 4;
                break;
            case 5:
                state = 5;
                break;
            case 6:
                state = 6;
                break;
        }
    }
    
    // Loads resources in steps, one step per update, advancing the progress value
    private void initScreen() {
        // Takes seven update calls: progress goes 0, 10, 20, 40, 60, 80, 100, and the 100 step
        // switches to the cover instead of raising progress again.
        switch (progress) {
            case 0:
                coverBack = ImageUtil.loadImage("/img/coverback.png");
                explainBack = ImageUtil.loadImage("/img/explainback.png");
                progress = 10;
                break;
            case 10:
                explainWord = new TileSheet("/img/explainword.png", (byte)1, (byte)5, 0, 0);
                soundMenu = ImageUtil.loadImage("/img/soundmenu.png");
                confirmImage = ImageUtil.loadImage("/img/confirm.png");
                titleImage = ImageUtil.loadImage("/img/title.png");
                progress = 20;
                break;
            case 20:
                arrow = ImageUtil.loadImage("/img/arrow.png");
                coverBottom = ImageUtil.loadImage("/img/coverBottom.png");
                progress = 40;
                break;
            case 40:
                coverWord = new TileSheet("/img/coverWord.png", (byte)1, (byte)7, 0, 0);
                trueFalse = ImageUtil.loadImage("/img/truefalse.png");
                progress = 60;
                break;
            case 60:
                trueFalseSelect = new TileSheet("/img/truefalseselect.png", (byte)2, (byte)1, 0, 0);
                progress = 80;
                break;
            case 80:
                // The null checks keep an existing ScrollText if this step runs again, and only
                // reset its colour.
                if (helpText == null) {
                    helpText = new ScrollText(132, 165, "/doc/help.javatxt");
                }
                helpText.textColor = 0x3C240E;
                progress = 100;
                break;
            case 100:
                if (aboutText == null) {
                    aboutText = new ScrollText(132, 165, "/doc/about.javatxt");
                }
                aboutText.textColor = 0x3C240E;
                state = 0;
                break;
        }
    }
    
    /**
     * The arrow bob moves one pixel per update and turns around at 3 and at 0.
     */
    private void updateCover() {
        if (!bobDirection) {
            bobOffset++;
            if (bobOffset == 3) bobDirection = true;
        } else {
            bobOffset--;
            if (bobOffset == 0) bobDirection = false;
        }
        // Key 4112 steps back and 8256 steps forward, wrapping 0 to 6 and 6 to 0.
        if (KeyState.consumeKey(4112)) {
            startOption--;
            if (startOption < 0) startOption = 6;
        }
        if (KeyState.consumeKey(8256)) {
            startOption++;
            if (startOption >= 7) startOption = 0;
        }
        if (KeyState.consumeKey(49184)) {
            selectMenuItem();
        }
    }
    
    private void drawCover(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // The cover background is drawn TOP|LEFT at y -266, so only its part below that row shows.
        g.drawImage(coverBack, 0, -266, 20);
        g.drawImage(titleImage, ScreenConfig.screenWidth >> 1, 50, 3);
        g.drawImage(coverBottom, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight - 30, 3);
        coverWord.drawCell((int)startOption, g, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight - 30, 0, 3);
        // Two copies of the arrow sit 60 plus bobOffset to either side of centre on the option
        // row; the right one uses transform 3 (TRANS_ROT180), so it faces the other way.
        g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 
                    0, (ScreenConfig.screenWidth >> 1) - 60 - bobOffset, ScreenConfig.screenHeight - 30, 3);
        g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 
                    3, (ScreenConfig.screenWidth >> 1) + 60 + bobOffset, ScreenConfig.screenHeight - 30, 3);
    }
}
