/*
 * Plays frame-by-frame animations from the tables in a shared MapData and draws each frame from
 * image modules and vector shapes. setFrame picks an animation and restarts it. advance is called
 * once per tick: it counts ticks, steps through the animation, loops or disables at the end, and
 * moves the sprite by each new step's offset. paint draws the current frame's parts through
 * drawPart, which sends each part to the image, arc, line, rect or round-rect method. Subclasses
 * supply position, flip, movement and enable/disable; flip 1 mirrors horizontally and flip 2
 * vertically, about the sprite origin.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AnimatedSprite {

	private MapData data;
	/**
	 * Current animation; its first and last step entries are animations[frame*2] and
	 * animations[frame*2+1].
	 */
	public int frame;
	private int step;
	private int stepCount;
	/**
	 * Step to loop back to after the last step; a negative value disables the sprite there
	 * instead.
	 */
	public int repeat;
	private int tick;
	private int frameIndex;

	public AnimatedSprite(MapData data) {
		this.data = data;
	}

	/**
	 * Restarts at step 0 without moving the sprite, since only advance applies step offsets.
	 */
	public final void setFrame(int frame) {
		this.frame = frame;

		int i = frame << 1;

		// Bounds are inclusive step entries, so entries 3 to 6 give stepCount 4.
		stepCount = data.animations[i + 1] - data.animations[i] + 1;

		setStep(0);
		enable();
	}

	public final void setStep(int step) {
		this.step = step;
		tick = 0;
		// A step entry is four shorts: frame index, duration in ticks, dx and dy; this reads the
		// frame index.
		frameIndex = data.steps[(data.animations[frame << 1] + step) << 2];

	}

	public final int getFrameCount() {
		return data.animations.length >>> 1;
	}

	/**
	 * Until tick reaches the step's duration it only counts. After that it enters the next step
	 * and applies that step's dx and dy, negated on the flipped axis. Example: repeat 0 at the
	 * last step sets step to -1, so setStep(0) restarts the animation.
	 */
	public final void advance() {
		int entry = (data.animations[frame << 1] + step);

		if (tick < data.steps[(entry << 2) + 1]) {
			tick++;
			return;
		} else {
			if (step >= stepCount - 1) {
				if (repeat < 0) {
					disable();
					return;
				}
				step = repeat - 1;
			}
		}

		setStep(step + 1);

		entry = (data.animations[frame << 1] + step);

		short dx = data.steps[(entry << 2) + 2];
		short dy = data.steps[(entry << 2) + 3];

		move(getFlip() == 1 ? -dx : dx, getFlip() == 2 ? -dy : dy);

		// Counts the new step's first tick, since setStep reset tick to 0.
		tick++;
	}

	/**
	 * Odd transform values select shapes: 1 and 3 arcs, 5 lines, 7 and 9 rects, 11 and 13 round
	 * rects, the second of each pair filled. objId is scaled by that table's record width.
	 */
	public final void drawPart(Graphics g, int x, int y, int objId,
			byte transform) {

		// Even values are image parts: bits 3-7 hold the image index, bits 1-2 the flip
		if ((transform & 1) == 0) {

			// Example: transform 26 gives image index 3 and flip 1.
			drawImagePart(g, x, y,
					(byte) ((transform & 0xF8) >> 3),
					objId, (byte) ((transform & 7) >> 1));

		} else {
			if (transform == 1 || transform == 3) {

				objId *= 5;

				// Arc records are width, height, start angle, arc angle and colour.
				drawArc(g, x, y, data.arcs[objId],
						data.arcs[objId + 1],
						data.arcs[objId + 2],
						data.arcs[objId + 3],
						data.arcs[objId + 4],
						transform == 3);
			} else if (transform == 5) {

				objId *= 3;
				// Line records hold the second endpoint and colour; the part's x and y are the
				// first endpoint.
				drawLine(g, x, y, data.lines[objId],
						data.lines[objId + 1],
						data.lines[objId + 2]);

			} else if (transform == 7 || transform == 9) {

				objId *= 3;

				drawRect(g, x, y, data.rects[objId],
						data.rects[objId + 1],
						data.rects[objId + 2],
						transform == 9);
			} else if (transform == 11 || transform == 13) {
				objId *= 5;
				drawRoundRect(g, x, y, data.roundRects[objId],
						data.roundRects[objId + 1],
						data.roundRects[objId + 2],
						data.roundRects[objId + 3],
						data.roundRects[objId + 4],
						transform == 13);
			}
		}
	}

	public final void paint(Graphics g) {

		// Frames are pairs of indices into frameParts: the first short of the frame and its last
		// short, so the loop stops after the final four-short part.
		int i = data.frames[frameIndex << 1];

		short dataEnd = data.frames[(frameIndex << 1) + 1];

		int clipY = g.getClipY();
		int clipX = g.getClipX();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();

		while (i < dataEnd) {
			short objectId = data.frameParts[i++];
			short x = data.frameParts[i++];
			short y = data.frameParts[i++];
			byte trans = (byte) data.frameParts[i++];

			drawPart(g, x, y, objectId, trans);
			// Restores the clip after every part because drawImagePart narrows it with clipRect in
			// single-image mode.
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	public final void drawImagePart(Graphics g, int x, int y, byte imgId,
			int objectId, byte flip) {

		// Module records are four shorts: source x and y within the image, then width and height.
		int coordStartIndex = objectId << 2;

		int dx = data.modules[coordStartIndex++];
		int dy = data.modules[coordStartIndex++];
		short width = data.modules[coordStartIndex++];
		short height = data.modules[coordStartIndex];
		byte originalFlip = (byte) (getFlip());

		// Equal flips cancel and a zero flip leaves the other; horizontal with vertical draws
		// nothing. Example: part 1 with sprite 1 gives 0, part 0 with sprite 2 gives 2.
		if (flip == originalFlip) {
			flip = 0;
		} else {
			if (flip != 0 && originalFlip != 0) {
				System.out
						.println("FLIP H and FLIP V, cannot be used at a same time, use your own implementation");
				return;
			}
			flip = (byte) (flip + originalFlip);
		}

		// Mirrors the box about the sprite origin: x 4 with width 10 becomes -14, spanning -14 to
		// -4.
		if (originalFlip == 1) {
			x = -x - width;
		} else if (originalFlip == 2) {
			y = -y - height;
		}

		// Each module has its own image here, found by making objectId relative to its image's
		// first module.
		if (data.moduleImages) {

			objectId -= data.imageFirstModules[imgId];

			Image[][] ta = (Image[][]) data.images.elementAt(imgId);

			Image image = ta[objectId][0];

			int screenX = x + getX();
			int screenY = y + getY();

			if (flip == 0) {
				g.drawImage(image, screenX, screenY, Graphics.TOP
						| Graphics.LEFT);
			} else if (flip == 1) {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(image, screenX, screenY, Graphics.TOP
						| Graphics.LEFT,
						DirectGraphics.FLIP_HORIZONTAL);
			} else if (flip == 2) {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(image, screenX, screenY, Graphics.TOP
						| Graphics.LEFT,
						DirectGraphics.FLIP_VERTICAL);
			}
		} else {
			// Otherwise the module is a region of one image; flipping the whole image moves the
			// region: image width 64, width 16 and dx 8 give dx 40.
			Image entryImage = (Image) data.images.elementAt(imgId);

			if (flip == 1) {
				dx = entryImage.getWidth() - width - dx;
			} else if (flip == 2) {
				dy = entryImage.getHeight() - height - dy;
			}

			int screenX = x + getX();
			int screenY = y + getY();

			// Clips to the module's screen box, then offsets the image by the source position so
			// only the module shows.
			g.clipRect(screenX, screenY, width, height);

			if (flip == 0) {
				g.drawImage(entryImage, screenX - dx, screenY
						- dy, Graphics.TOP | Graphics.LEFT);
			} else if (flip == 1) {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(
						entryImage,
						screenX - dx,
						screenY - dy,
						Graphics.TOP | Graphics.LEFT,
						DirectGraphics.FLIP_HORIZONTAL);
			} else if (flip == 2) {
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.drawImage(entryImage, screenX - dx,
						screenY - dy, Graphics.TOP
								| Graphics.LEFT,
						DirectGraphics.FLIP_VERTICAL);
			}
		}
	}

	/**
	 * Mirrors the bounding box the same way as drawImagePart, so shapes flip with image modules.
	 */
	public final void drawArc(Graphics g, int x, int y, int width, int height,
			int startAngle, int arcAngle, int pixel, boolean filled) {

		byte trans = getFlip();

		if (trans == 1) {
			x = -x - width;
		} else if (trans == 2) {
			y = -y - height;
		}

		int screenX = x + getX();
		int screenY = y + getY();

		g.setColor(pixel);
		if (filled) {
			g.fillArc(screenX, screenY, width, height, startAngle, arcAngle);
		} else {
			g.drawArc(screenX, screenY, width, height, startAngle, arcAngle);
		}
	}

	public final void drawLine(Graphics g, int x1, int y1, int x2, int y2,
			int pixel) {
		byte trans = getFlip();

		if (trans == 1) {
			x1 = -x1;
			x2 = -x2;
		} else if (trans == 2) {
			y1 = -y1;
			y2 = -y2;
		}

		int screenX = x1 + getX();
		int screenX2 = x2 + getX();
		int screenY = y1 + getY();
		int screenY2 = y2 + getY();

		g.setColor(pixel);

		g.drawLine(screenX, screenY, screenX2, screenY2);
	}

	public final void drawRect(Graphics g, int x, int y, int width, int height,
			int pixel, boolean filled) {
		g.setColor(pixel);
		byte trans = getFlip();

		if (trans == 1) {
			x = -x - width;
		} else if (trans == 2) {
			y = -y - height;
		}

		int screenX = x + getX();
		int screenY = y + getY();

		if (filled) {
			g.fillRect(screenX, screenY, width, height);
		} else {
			g.drawRect(screenX, screenY, width, height);
		}
	}

	public final void drawRoundRect(Graphics g, int x, int y, int width,
			int height, int arcWidth, int arcHeight, int pixel, boolean filled) {
		byte trans = getFlip();

		if (trans == 1) {
			x = -x - width;
		} else if (trans == 2) {
			y = -y - height;
		}

		int screenX = x + getX();
		int screenY = y + getY();

		g.setColor(pixel);

		if (filled) {
			g.fillRoundRect(screenX, screenY, width, height, arcWidth, arcHeight);
		} else {
			g.drawRoundRect(screenX, screenY, width, height, arcWidth,
					arcHeight);
		}
	}

	/**
	 * Called by setFrame when an animation starts; advance calls disable when a non-repeating
	 * animation ends.
	 */
	public abstract void enable();

	public abstract void disable();

	public abstract byte getFlip();

	public abstract int getX();

	public abstract int getY();

	/**
	 * Receives each new step's offset from advance.
	 */
	public abstract void move(int deltaX, int deltaY);
}
