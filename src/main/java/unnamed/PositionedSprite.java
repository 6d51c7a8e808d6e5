/*
 * Pairs an animated sprite built from map data with a mutable position, a flip byte and an enabled
 * flag that callers set, toggle, move and read.
 */
package unnamed;

public final class PositionedSprite extends AnimatedSprite {

	public int posX;
	public int posY;
	public byte flip;
	public boolean enabled;

	public PositionedSprite(MapData data, int x, int y) {
		super(data);
		posX = x;
		posY = y;
	}

	public final void enable() {
		enabled = true;
	}

	public final void disable() {
		enabled = false;
	}

	public final byte getFlip() {
		return flip;
	}

	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}

	public final void move(int dx, int dy) {
		posX += dx;
		posY += dy;
	}
}
