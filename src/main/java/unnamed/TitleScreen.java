/*
 * Animates a title screen frame by frame: update advances the state and paintContent draws it.
 * Phase 0 slides two sprites in from the right for 20 frames; phase 1 scrolls the cover image up
 * while the sprites settle, plays the cover sprites, flies the sprites off, then drops and bounces
 * the title image and waits for a key. The animation methods only write xPositions and yPositions,
 * and update copies them onto the sprites; setting a sprite to null removes it from both update
 * and paint. endCounter reaching 10 turns on the prompt and the key check.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends LoadingScreen {

	public byte phase = 0;
	public PositionedSprite[] coverSprites = null;
	public PositionedSprite[] titleSprites = null;

	public Image coverImage = null;

	public boolean waitingInput = true;

	/**
	 * Once the title lands at y 50, offsetIndex steps through one entry per frame and the final 0
	 * leaves it resting at 50.
	 */
	public static final int[] bounceOffsets = {
		0, -5, 5, -3, 1, -1, 0
	};

	public int offsetIndex = 0;

	/**
	 * Counts frames after the bounce ends and stops at 10, the value that enables the prompt and
	 * the key check.
	 */
	public int endCounter = 0;
	public int scrollY = 0;
	public int elapsed = 0;
	/**
	 * frameCount rises by 2 and this threshold by 3 each time it is passed, so the second sprite
	 * sinks on two frames out of three (at 4, 6, 10, 12 and so on).
	 */
	public int nextThreshold = 3;

	public int[] xPositions;

	public int[] yPositions;

	public boolean[] arrived;

	public boolean coverLeft = false;

	public int frameCount = 0;
	public int idleCounter = 0;

	private int animTick;
	public int introStep = 0;

	public Image titleImage = null;
	public int titleY = -100;
	public int titleVelocity = 0;

	public TitleScreen() {
		Assets.initialize();
		
		arrived = new boolean[2];

		xPositions = new int[2];
		xPositions[0] = 240;
		xPositions[1] = 240;

		yPositions = new int[2];
		yPositions[0] = 38;
		yPositions[1] = 3;

		coverSprites = new PositionedSprite[2];
		coverImage = ImageUtil.loadImage("/img/coverback.png");
		coverSprites[0] = new PositionedSprite(Assets.getLeaves(
				(byte) 0), -200, -200);

		coverSprites[0].repeat = 0;
		coverSprites[0].setFrame(0);

		titleSprites = new PositionedSprite[2];

		for (int i = 0; i < titleSprites.length; i++) {
			titleSprites[i] = new PositionedSprite(Assets.getCoverBird(), -200, -200);

			titleSprites[i].repeat = 0;
			titleSprites[i].setFrame(1);
		}

		introStep = 0;
		titleVelocity = 0;

		titleImage = ImageUtil.loadImage("/img/title.png");
	}

	public final void paintContent(Graphics g) {
		if (GameState.musicOn) {
			SynchroAudio.getInstance().play("/back.mid");
			SynchroAudio.getInstance().setVolume(GameState.musicVolume);
		} else
			SynchroAudio.getInstance().pause();

		g.setColor(0);
		g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

		g.setColor(16777215);

		// The drawn offset is clamped at -266; the cover sprite uses the same clamp, so the two
		// stay aligned.
		g.drawImage(coverImage, 0, 0 + (scrollY < -266 ? -266 : scrollY), 20);
		g.drawImage(titleImage, ScreenConfig.screenWidth >> 1, titleY + bounceOffsets[offsetIndex], 3);

		if (coverSprites[0] != null) {
			coverSprites[0].paint(g);
		}

		if (coverSprites[1] != null) {
			coverSprites[1].paint(g);
		}

		if (titleSprites[0] != null) {
			titleSprites[0].paint(g);
		}

		if (titleSprites[1] != null) {
			titleSprites[1].paint(g);
		}

		// The prompt shows only after the exit animation, blinks off whenever animTick is a
		// multiple of 5, and disappears once a key has been taken.
		if (endCounter == 10) {
			 if (animTick % 5 != 0 && waitingInput) {
				 ImageUtil.drawOutlinedText(g,
						"\u8bf7\u6309\u4efb\u610f\u952e\u7ee7\u7eed",
						ScreenConfig.screenWidth >> 1,
						ScreenConfig.screenHeight - 50, Graphics.HCENTER
								| Graphics.TOP,
						16507967, 12985670);
			 } 
		}
	}

	public final void update() {
		switch (phase) {
			case 0:
				introAnimation();
				break;
			case 1:
				slideCover();
				break;
		}

		if (titleSprites[0] != null) {
			titleSprites[0].advance();
			titleSprites[0].posX = xPositions[0];
			titleSprites[0].posY = yPositions[0];
		}

		// The second sprite stays still until the intro has counted five steps.
		if (titleSprites[1] != null && introStep >= 5) {
			titleSprites[1].advance();
			titleSprites[1].posX = xPositions[1];
			titleSprites[1].posY = yPositions[1];
		}

		if (endCounter == 10) {
			advanceWhenReady();
		}
	}

	// scrolls the cover up, then runs the idle and exit animations
	private void slideCover() {
		// Scrolls 4 pixels per frame until the bottom of the cover image meets the bottom of the
		// screen.
		if (scrollY > -coverImage.getHeight()
			+ ScreenConfig.screenHeight) {

			scrollY = scrollY - 4;
			// frameCount only grows in steps of 2, so the check below passes every frame and the
			// first sprite sinks one pixel per frame.
			frameCount += 2;

			if (frameCount % 2 == 0) {
				yPositions[0]++;
			}

			// After the intro the first sprite sits at x 120 and moves left 2 pixels per frame,
			// reaching 74 after 23 frames. It is then flipped and drifts right for the rest of the
			// scroll.
			if (xPositions[0] > 74 && !arrived[0]) {
				xPositions[0] -= 2;
				if (xPositions[0] <= 74) {
					arrived[0] = true;
					titleSprites[0].flip = 1;
				}
			} else {
				xPositions[0] += 2;
			}

			if (frameCount >= nextThreshold) {
				yPositions[1]++;
				nextThreshold += 3;
			}

			// From x 150, the second sprite passes 49 on its 51st frame, landing at 48.
			if (xPositions[1] > 49 && !arrived[1]) {
				xPositions[1] -= 2;
				if (xPositions[1] <= 49) {
					arrived[1] = true;
					titleSprites[1].flip = 1;
				}
			} else {
				xPositions[1] += 2;
			}
		} else {
			// idle
			if (!coverLeft) {
				if (titleSprites[0].frame != 0) {
					titleSprites[0].setFrame(0);
					titleSprites[0].repeat = 0;
				}

				if (titleSprites[1].frame != 0) {
					titleSprites[1].setFrame(0);
					titleSprites[1].repeat = 0;
				}

				// After 40 idle frames, the first cover sprite switches to frame 1 and the second
				// cover sprite is created once.
				if (idleCounter > 40) {
					if (coverSprites[0].frame != 1) {
						coverSprites[0].setFrame(1);
						coverSprites[0].repeat = -1;
					}
					if (coverSprites[1] == null) {
						coverSprites[1] = new PositionedSprite(Assets.getLeaves(
								(byte) 1), -200, -200);

						coverSprites[1].setFrame(0);
						coverSprites[1].repeat = 0;
					}
				}

				idleCounter++;

				if (!coverSprites[0].enabled) { // animation has ended
					coverLeft = true;
					coverSprites[0] = null;
					coverSprites[1] = null;

					if (titleSprites[0].frame != 1) {
						titleSprites[0].setFrame(1);
						titleSprites[0].repeat = 0;
					}

					if (titleSprites[1].frame != 1) {
						titleSprites[1].setFrame(1);
						titleSprites[1].repeat = 0;
					}
				}
			} else {
				// Each frame moves the sprites 10 pixels right and 2 up. Once the second passes x
				// 240, both are dropped.
				xPositions[0] += 10;
				xPositions[1] += 10;
				yPositions[0] -= 2;
				yPositions[1] -= 2;

				if (xPositions[1] > 240) {
					titleSprites[0] = null;
					titleSprites[1] = null;
				}

				if (titleSprites[1] == null) {
					// Velocity starts at 0 and grows by 2, so titleY goes -100, -98, -94 and
					// onward to 56. That overshoot is snapped to 50 on the next frame.
					if (titleY < 50) {
						titleY += titleVelocity;
						titleVelocity += 2;
					} else if (titleY == 50) {
						if (offsetIndex < bounceOffsets.length - 1) {
							offsetIndex++;
						}
					} else {
						titleY = 50;
					}
				}

				if (offsetIndex == bounceOffsets.length - 1
					&& endCounter < 10) {
					endCounter++;
				}
			}
		}

		if (coverSprites[0] != null) {
			coverSprites[0].advance();

			coverSprites[0].posX = 53;
			// Follows the cover image scroll so the sprite stays fixed on the background.
			coverSprites[0].posY = 432 + (scrollY < -266 ? -266 : scrollY);
		}

		if (coverSprites[1] != null) {
			coverSprites[1].advance();

			coverSprites[1].posX = ScreenConfig.screenWidth >> 1;
			coverSprites[1].posY = ScreenConfig.screenHeight >> 1;
		}
	}

	private void introAnimation() {
		elapsed += 6;

		if (introStep >= 5) {
			xPositions[1] -= 6;
		} else {
			introStep++;
		}

		xPositions[0] -= 6;
		yPositions[0] += 3;
		yPositions[1] += 3;

		if (elapsed == 120) {
			phase = 1;
		}
	}

	private void advanceWhenReady() {
		animTick++;

		// Wraps after 100 so the blink counter stays small.
		if (animTick > 100) { animTick = 0; }

		// waitingInput makes this switch to MenuScreen happen only once. Clearing the keys
		// consumes the press.
		if (KeyState.heldKeys != 0 && waitingInput) {
			GameCanvas.setScreen(new MenuScreen());

			waitingInput = false;
			KeyState.clearKeys();
		}
	}
}
