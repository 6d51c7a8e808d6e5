/*
 * Shows the logo for 21 updates, then adds a sound prompt and waits for one of two keys. update
 * and paintContent both switch on phase, so tickTimer setting phase to 1 changes drawing and input
 * together. A choice sets GameState.musicOn and hands over to LogoScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* shows the logo, then asks whether sound should be turned on */
public final class LogoScreen2 extends LoadingScreen {
    public byte phase;
    public Image horizontalLogo = ImageUtil.loadImage("/logo/heng.png");
    public Image soundAskImage = ImageUtil.loadImage("/logo/soundAsk.png");
    public Image logoImage = ImageUtil.loadImage("/logo/logo2.png");
    private int timer;

    public final void paintContent(Graphics graphics) {
        switch (phase) {
            case 0:
                drawLogo(graphics);
                return;
            case 1:
                drawSoundAsk(graphics);
        }
    }

    public final void update() {
        switch (phase) {
            case 0:
                tickTimer();
                return;
            case 1:
                handleSoundChoice();
        }
    }

    private void drawSoundAsk(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // Anchor 33 is HCENTER|BOTTOM, so the wide logo sits just above the centre line; the next
        // image uses 17, HCENTER|TOP, 5 pixels below it.
        graphics.drawImage(horizontalLogo, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 33);

        graphics.drawImage(logoImage, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 5, 17);
        graphics.drawImage(soundAskImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight, 33);
    }

    private void drawLogo(Graphics graphics) {
        graphics.setColor(0); // black
        graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

        graphics.drawImage(horizontalLogo, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 33);
        graphics.drawImage(logoImage, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 5, 17);
    }

    private static void handleSoundChoice() {
        // 32768 and 65536 are the masks keyCodeToMask gives for -6 and -7; if both are pending,
        // both branches run and musicOn ends false.
        if (KeyState.consumeKey(32768)) {
            GameState.musicOn = true;
            GameCanvas.setScreen(new LogoScreen());
        }
        if (KeyState.consumeKey(65536)) {
            GameState.musicOn = false;
            GameCanvas.setScreen(new LogoScreen());
        }
    }

    private void tickTimer() {
        ++timer;
        // Clearing keys drops presses made during the logo so they can't answer the prompt.
        if (timer > 20) {
            KeyState.clearKeys(); // clear the event buffer
            phase = 1;
        }
    }
}
