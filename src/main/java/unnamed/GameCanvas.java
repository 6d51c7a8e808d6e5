/*
 * Full-screen canvas that runs the game loop: a thread repeatedly updates the static
 * currentScreen, repaints it synchronously and waits out the rest of a 50 ms frame. Key events
 * fold into the KeyState bit masks that screens read during update. hideNotify stops the loop,
 * mutes music and either raises a press-any-key overlay or has an in-progress GameScreen save its
 * state; showNotify starts a fresh loop thread, and tickFrame holds screen updates while the
 * overlay is up.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable {
    private volatile Thread gameThread;
    public static LoadingScreen currentScreen;
    private long frameStartTime;
    /**
     * Guards the one-time save of a GameScreen in hideNotify.
     */
    public static boolean pauseHandled;
    /**
     * Records that music was on when the canvas was hidden, so dismissing the overlay can switch
     * it back on.
     */
    public static boolean resumePending = false;
    public static boolean pauseOverlay = false;

    public GameCanvas() {
        setScreen(new LogoScreen2());
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        graphics.setFont(ScreenConfig.font);
        // running the paint callback for whatever screen
        currentScreen.paintContent(graphics);
        // pause overlay
        if (pauseOverlay)
            ImageUtil.drawOutlinedText(graphics, "请按任意键继续", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 17, 0xFBE43F, 0xC62546);
        // paint out of bounds area to white
        graphics.setColor(0xFFFFFF);
        // Drawn after the screen's content, so anything drawn past ScreenConfig's width and height
        // is covered on displays larger than those dimensions.
        graphics.fillRect(0, ScreenConfig.screenHeight, this.getWidth(), this.getHeight() - ScreenConfig.screenHeight);
        graphics.fillRect(ScreenConfig.screenWidth, 0, this.getWidth() - ScreenConfig.screenWidth, this.getHeight());
    }

    private void startThread() {
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    private void stopThread() {
        this.gameThread = null;
    }

    public final void run() {
        // The loop runs only while gameThread is this thread, so stopThread ends it after the
        // current frame, and a thread from an earlier showNotify drops out once startThread
        // replaces the field.
        for (Thread thread = Thread.currentThread(); thread == this.gameThread; ) {
            try {
                this.frameStartTime = System.currentTimeMillis();
                this.tickFrame();
                this.frameStartTime = System.currentTimeMillis() - this.frameStartTime;
                // aim for one frame every 50 ms
                if (this.frameStartTime < 50L) {
                    // wait needs this object's monitor; for example a 20 ms frame waits 30 ms,
                    // while a frame of 50 ms or more only yields.
                    synchronized (this) {
                        this.wait(50L - this.frameStartTime);
                    }
                } else Thread.yield();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void tickFrame() {
        if (pauseOverlay) {
            // Any held key dismisses the overlay and switches music back on if hiding turned it
            // off; KeyState.clearKeys runs on every paused frame.
            if (KeyState.heldKeys != 0) {
                pauseOverlay = false;
                if (resumePending) {
                    GameState.musicOn = true;
                    resumePending = false;
                }
            }
            KeyState.clearKeys();
        } else {
            currentScreen.update();
        }
        // serviceRepaints blocks until paint has run, so the measured frame time includes drawing.
        this.repaint();
        this.serviceRepaints();
    }

    public static void setScreen(LoadingScreen loadingScreen) {
        currentScreen = loadingScreen;
    }

    public final void keyPressed(int keyCode) {
        // pressedKeys takes the whole held set on each press, while keyReleased changes only
        // heldKeys.
        KeyState.heldKeys |= KeyState.keyCodeToMask(keyCode);
        KeyState.pressedKeys = KeyState.heldKeys;
    }

    public final void keyReleased(int keyCode) {
        KeyState.heldKeys &= ~KeyState.keyCodeToMask(keyCode);
    }

    public final void hideNotify() {
        if (currentScreen != null) SynchroAudio.getInstance().release();
        this.stopThread();
        // Non-game screens, and a GameScreen whose state is -1, 4 or 3, get the pause overlay; any
        // other GameScreen instead saves its state and is set to state 6, once, with no overlay.
        if (!(currentScreen instanceof GameScreen) || ((GameScreen) currentScreen).state == -1 || ((GameScreen) currentScreen).state == 4 || ((GameScreen) currentScreen).state == 3) {
            if (GameState.musicOn) {
                GameState.musicOn = false;
                resumePending = true;
            }
            pauseOverlay = true;
            return;
        }
        if (GameState.musicOn) {
            GameState.musicOn = false;
            resumePending = true;
        }
        if (!pauseHandled) {
            ((GameScreen) currentScreen).saveState();
            ((GameScreen) currentScreen).state = 6;
            pauseHandled = true;
        }
    }

    public final void showNotify() {
        this.startThread();
    }

}
