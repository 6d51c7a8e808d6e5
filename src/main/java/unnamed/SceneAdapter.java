/*
 * Presents an Actor as an AnimatedSprite: position and flip come from the actor, move and enable
 * do nothing, and disable tells the actor its animation ended.
 */
package unnamed;

public final class SceneAdapter  extends AnimatedSprite{
	
	private Actor model;
	
	public SceneAdapter(MapData data, Actor model) {
		super(data);
		this.model=model;
	}
	
	public final void move(int x, int y) {
	}
	
	public final void enable() {
	}
	
	public final void disable() {
		model.onAnimationEnd();
	}

	public final byte getFlip() {
		return model.getFlip();
	}

	public final int getX() {
		return model.centerX();
	}
	
	public final int getY() {
		return model.centerY();
	}
}
