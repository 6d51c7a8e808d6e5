package unnamed;

/**
 * Something on the board that its sprite follows: a flip and a centre position.
 */
public interface Actor {

	/** Called when the actor's sprite ends an animation that does not repeat. */
	void onAnimationEnd();

	/**
	 * Gets how the actor's sprite is flipped.
	 * 
	 * @return 0 for none, 1 for horizontally, 2 for vertically
	 */
	byte getFlip();

	/**
	 * Gets the horizontal centre in pixels, including the level's offset.
	 * 
	 * @return the center X position
	 */
	int centerX();

	/**
	 * Gets the vertical centre in pixels, including the level's offset.
	 * 
	 * @return the center Y position
	 */
	int centerY();

}
