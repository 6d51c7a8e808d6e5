package unnamed;

/**
 * Something on the board that has a kind and a centre position.
 */
public interface Actor {

	/** Per-frame hook for the actor. */
	void tick();

	/**
	 * Gets the kind of the current actor.
	 * 
	 * @return the actor's kind
	 */
	byte getKind();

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
