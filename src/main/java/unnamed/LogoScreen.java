/*
 * Runs a splash-logo animation as a four-phase state machine on the phase field: update advances
 * the timers and paintContent draws the matching frame over a black fill and the centred
 * background. Phase 0 holds three logo images still for eleven updates. Phase 3 then slides them
 * down inside a clip strip. Phase 1 cycles three placeholder frames in each of three slots until
 * each slot's hold time passes, then drops that slot's final image into place. Phase 2 shows the
 * final row for 41 updates before switching to TitleScreen. setPhase resets frameCounter and
 * bounceIndex on every change, and the constructor loads all images and starts or pauses music.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends LoadingScreen {
    public byte phase;
    public Image background = null;
    public Image[] logoImages;
    /**
     * Horizontal distance between the three logo slots; it also sizes the clip strip, which is
     * four spacings wide and one spacing tall, centred on baseY.
     */
    public short logoSpacing = 52;
    
    public int frameCounter;
    public int bounceIndex;
    /**
     * Per-slot length, in updates, of each cycling placeholder frame in phase 1; once the slot is
     * done it is also the pause between drop steps.
     */
    public byte delayLeft = 5;
    public byte delayMiddle = 3;
    public byte delayRight = 4;
    /**
     * Multiplied by the matching delay to give the update at which a slot is done: left 5*10=50,
     * middle 3*15=45, right 4*12=48, so the middle slot finishes first.
     */
    public byte holdLeft = 10;
    public byte holdMiddle = 15;
    public byte holdRight = 12;
    
    public boolean leftDone;
    public boolean middleDone;
    public boolean rightDone;
    
    public byte[] bounceOffsets;
    /**
     * Remaining drop steps per slot. Each value indexes bounceOffsets, so 3 draws the image
     * highest and 0 draws it at rest on baseY.
     */
    public byte[] bounceCounts = {3, 3, 3};
    public byte[] bounceTimers = new byte[3];
    
    public short centerX;
    public short baseY;
    
    private SynchroAudio soundManager = SynchroAudio.getInstance();
    
    public LogoScreen() {
        logoImages = new Image[8];
        logoImages[0] = ImageUtil.loadImage("/logo/logo2.png");
        logoImages[1] = ImageUtil.loadImage("/logo/logo0.png");
        logoImages[2] = ImageUtil.loadImage("/logo/logo1.png");
        logoImages[3] = ImageUtil.loadImage("/logo/logo3.png");
        logoImages[4] = ImageUtil.loadImage("/logo/logo4.png");
        logoImages[5] = ImageUtil.loadImage("/logo/logo5.png");
        logoImages[6] = ImageUtil.loadImage("/logo/logo51.png");
        logoImages[7] = ImageUtil.loadImage("/logo/logo52.png");
        background = ImageUtil.loadImage("/logo/bg.png");
        // Four vertical offsets at 0, 1/6, 1/3 and 1/2 of the first logo image's width; a 60-pixel
        // width gives 0, 10, 20, 30. The byte casts keep them exact only while width/2 fits in a
        // byte.
        bounceOffsets = new byte[4];
        bounceOffsets[0] = 0;
        byte w = (byte)(logoImages[0].getWidth() / 6);
        bounceOffsets[1] = w;
        bounceOffsets[2] = (byte)((int)logoImages[0].getWidth() / 3);
        bounceOffsets[3] = (byte)((int)logoImages[0].getWidth() / 2);
        
        // One pixel left of the screen middle, e.g. 119 on a 240-wide screen.
        centerX = (short)((short)(ScreenConfig.screenWidth >> 1) - 1);
        baseY = 158;
        phase = 0;
        
        // With music on, the jingle plays with loop count 1; otherwise playback is paused.
        if (GameState.musicOn) {
            soundManager.setLoopCount(1);
            soundManager.play("/sound1.mid");
        } else {
            soundManager.pause();
        }
    }
    
    public final void paintContent(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // Anchor 3 is HCENTER|VCENTER, as in every centred draw here.
        g.drawImage(background, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        
        switch (phase) {
            case 0: drawIdle(g); break;
            case 1: drawLetters(g); break;
            case 2: drawFinal(g); break;
            case 3: drawBounce(g); break;
        }
    }
    
    public final void update() {
        switch (phase) {
            case 0: updateIdle(); break;
            case 1: updateLetters(); break;
            case 2: goToMenu(); break;
            case 3: updateBounce(); break;
        }
    }
    
    private void setPhase(byte newPhase) {
        frameCounter = 0;
        bounceIndex = 0;
        phase = newPhase;
    }
    
    private void drawIdle(Graphics g) {
        g.drawImage(logoImages[0], centerX - logoSpacing, baseY, 3);
        g.drawImage(logoImages[1], centerX, baseY, 3);
        g.drawImage(logoImages[2], centerX + logoSpacing, baseY, 3);
    }
    
    private void drawBounce(Graphics g) {
        // Clips to a strip logoSpacing tall around baseY, so the images vanish as they slide past
        // its lower edge; the clip is reset afterwards so later draws are not cut.
        g.setClip((ScreenConfig.screenWidth >> 1) - logoSpacing * 2, baseY - logoSpacing / 2, 
                  logoSpacing * 4, logoSpacing);
        // All three images shift by the same offset, stepping down through 0, W/6, W/3 and W/2.
        g.drawImage(logoImages[0], centerX - logoSpacing, 
                  baseY + (int)bounceOffsets[bounceIndex], 3);
        g.drawImage(logoImages[1], centerX, 
                  baseY + (int)bounceOffsets[bounceIndex], 3);
        g.drawImage(logoImages[2], centerX + logoSpacing, 
                  baseY + (int)bounceOffsets[bounceIndex], 3);
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }
    
    private void drawFinal(Graphics g) {
        g.drawImage(logoImages[3], centerX - logoSpacing, baseY, 3);
        g.drawImage(logoImages[0], centerX, baseY, 3);
        g.drawImage(logoImages[4], centerX + logoSpacing, baseY, 3);
    }
    
    /**
     * For each slot, once it is done the final image is drawn above baseY by
     * bounceOffsets[bounceCounts[i]] inside the clip. Until then one of images 5 to 7 is picked by
     * frameCounter/delay % 3: with delay 5, frames 0-4 show image 5, frames 5-9 image 6, frames
     * 10-14 image 7, and then the cycle repeats.
     */
    private void drawLetters(Graphics g) {
        if (leftDone) {
            g.setClip(centerX - logoSpacing * 2, baseY - logoSpacing / 2, logoSpacing * 4, logoSpacing);
            g.drawImage(logoImages[3], centerX - logoSpacing, 
                      baseY - (int)bounceOffsets[bounceCounts[0]], 3);
            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        } else {
            if (frameCounter / delayLeft % 3 == 0) {
                g.drawImage(logoImages[5], centerX - logoSpacing, baseY, 3);
            }
            if (frameCounter / delayLeft % 3 == 1) {
                g.drawImage(logoImages[6], centerX - logoSpacing, baseY, 3);
            }
            if (frameCounter / delayLeft % 3 == 2) {
                g.drawImage(logoImages[7], centerX - logoSpacing, baseY, 3);
            }
        }
        
        if (middleDone) {
            g.setClip(centerX - logoSpacing * 2, baseY - logoSpacing / 2, logoSpacing * 4, logoSpacing);
            g.drawImage(logoImages[0], centerX, 
                      baseY - (int)bounceOffsets[bounceCounts[1]], 3);
            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        } else {
            if (frameCounter / delayMiddle % 3 == 0) {
                g.drawImage(logoImages[5], centerX, baseY, 3);
            }
            if (frameCounter / delayMiddle % 3 == 1) {
                g.drawImage(logoImages[6], centerX, baseY, 3);
            }
            if (frameCounter / delayMiddle % 3 == 2) {
                g.drawImage(logoImages[7], centerX, baseY, 3);
            }
        }
        
        if (rightDone) {
            g.setClip(centerX - logoSpacing * 2, baseY - logoSpacing / 2, logoSpacing * 4, logoSpacing);
            g.drawImage(logoImages[4], centerX + logoSpacing, 
                      baseY - (int)bounceOffsets[bounceCounts[2]], 3);
            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        } else {
            if (frameCounter / delayRight % 3 == 0) {
                g.drawImage(logoImages[5], centerX + logoSpacing, baseY, 3);
            }
            if (frameCounter / delayRight % 3 == 1) {
                g.drawImage(logoImages[6], centerX + logoSpacing, baseY, 3);
            }
            if (frameCounter / delayRight % 3 == 2) {
                g.drawImage(logoImages[7], centerX + logoSpacing, baseY, 3);
            }
        }
    }
    
    /**
     * Each offset index lasts three updates because frameCounter wraps at length-1 = 3. After
     * index 3 the index reaches 4, fails the bounds check and switches to phase 1 in the same
     * call. The slide therefore takes 12 updates, and drawBounce never sees index 4.
     */
    private void updateBounce() {
        frameCounter++;
        if (frameCounter >= bounceOffsets.length - 1) {
            bounceIndex++;
            frameCounter = 0;
        }
        if (bounceIndex > bounceOffsets.length - 1) {
            setPhase((byte)1);
        }
    }
    
    private void updateIdle() {
        frameCounter++;
        // The 11th update leaves phase 0.
        if (frameCounter > 10) {
            setPhase((byte)3);
        }
    }
    
    private void goToMenu() {
        frameCounter++;
        // After 41 updates, keys are cleared and the audio is released before TitleScreen takes
        // over.
        if (frameCounter > 40) {
            KeyState.clearKeys();
            SynchroAudio.getInstance().release();
            GameCanvas.setScreen(new TitleScreen());
        }
    }
    
    /**
     * Each done flag is set once frameCounter passes delay*hold and then stays set.
     */
    private void updateLetters() {
        frameCounter++;
        
        if (frameCounter > delayLeft * holdLeft) leftDone = true;
        if (frameCounter > delayMiddle * holdMiddle) middleDone = true;
        if (frameCounter > delayRight * holdRight) rightDone = true;
        
        // Once a slot is done, its timer counts updates and every delay+1 updates lowers
        // bounceCounts by one, clamped at 0. Traced: the middle slot, done at 46, reaches 0 at 57;
        // the right, done at 49, reaches 0 at 63; the left, done at 51, reaches 0 at 68.
        if (leftDone) {
            bounceTimers[0]++;
            if (bounceTimers[0] > delayLeft) {
                bounceTimers[0] = 0;
                bounceCounts[0]--;
                if (bounceCounts[0] <= 0) bounceCounts[0] = 0;
            }
        }
        
        if (middleDone) {
            bounceTimers[1]++;
            if (bounceTimers[1] > delayMiddle) {
                bounceTimers[1] = 0;
                bounceCounts[1]--;
                if (bounceCounts[1] <= 0) bounceCounts[1] = 0;
            }
        }
        
        if (rightDone) {
            bounceTimers[2]++;
            if (bounceTimers[2] > delayRight) {
                bounceTimers[2] = 0;
                bounceCounts[2]--;
                if (bounceCounts[2] <= 0) bounceCounts[2] = 0;
            }
        }
        
        // The phase ends only when all three slots are done and resting, which here happens at
        // update 68.
        if (leftDone && middleDone && rightDone && bounceCounts[0] + bounceCounts[1] + bounceCounts[2] == 0) {
            setPhase((byte)2);
        }
    }
}
