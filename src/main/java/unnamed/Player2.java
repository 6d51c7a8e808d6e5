/*
 * Moves a selection cursor over the current level's tile grid, one tile per update, and carries
 * any held item along. Each update advances the cursor sprite, applies at most one key-driven move
 * and then rebuilds the sprite if the tile's attribute changed between 1 and other values.
 * Painting shows the sprite while nothing is held, and otherwise the hand image. The two lookups
 * scan the shared GameState lists for an item or walker on the cursor's tile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The cursor the player moves over the board. It shows a hand image while an
 * item is held and moves the held item along with it.
 */
public final class Player2 extends Scene implements Actor {

	public short tileX = 0;
	public short tileY = 0;
	public AnimatedSprite sprite = null;
	public Item heldItem = null;
	public Image handImage = null;

	private byte cursorColor = 0;

	public Player2() {
		this.handImage = ImageUtil.loadImage("/img/hand.png");
		this.tileX = 5;
		this.tileY = 5;
		// Colour 0 is used on tiles whose attribute is 1 and colour 1 on all others; update keeps
		// this in step as the cursor moves.
		if (GameState.currentLevel.attributes[this.tileY][this.tileX] == 1)
			this.cursorColor = 0;
		else {
			this.cursorColor = 1;
		}
		this.sprite = new SceneAdapter(Assets.getGameCursor(this.cursorColor), this);
		this.sprite.repeat = 0;
		this.sprite.setFrame(0);
	}

	/** {@inheritDoc} */
	@Override
	public void onAnimationEnd() {
	}

	/** {@inheritDoc} */
	@Override
	public byte getFlip() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public int centerX() {
		// Centre of the tile plus the level offset; with a tile width of 16, tileX 5 and offsetX 0
		// this gives 5*16 + 8 = 88.
		return (tileX * LevelMap.tileWidth) + (LevelMap.tileWidth / 2) 
		+ GameState.currentLevel.offsetX;
	}

	/** {@inheritDoc} */
	@Override
	public int centerY() {
		return (tileY * LevelMap.tileHeight) + (LevelMap.tileHeight / 2)
		+ GameState.currentLevel.offsetY;
	}

	/** {@inheritDoc} */
	@Override
	public void paint(Graphics g) {
		if (heldItem == null) {
			sprite.paint(g);
			return;
		}
		// The hand is centred on the tile's bottom-right corner, one full tile past its top-left.
		g.drawImage(handImage, 
				(tileX * LevelMap.tileWidth + LevelMap.tileWidth) + GameState.currentLevel.offsetX,
				(tileY * LevelMap.tileHeight + LevelMap.tileHeight) + GameState.currentLevel.offsetY,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/** {@inheritDoc} */
	@Override
	public void update() {
		this.sprite.advance();

		// The else-if chain lets only the first matching key move the cursor per update; a held
		// item shifts by the same step and updatePosition refreshes it.
		if (KeyState.pollKey(1028)) {
			if (this.tileY > 1) {
				this.tileY--;
				if (heldItem != null) {
					heldItem.tileY--;
					heldItem.updatePosition();
				}
			}
		} else if (KeyState.pollKey(2304)) {
			// The bounds keep the cursor off the outer ring, so with 10 rows tileY stays within 1
			// to 8.
			if (this.tileY < GameState.currentLevel.rows - 2) {
				this.tileY++;
				if (heldItem != null) {
					heldItem.tileY++;
					heldItem.updatePosition();
				}
			}
		} else if (KeyState.pollKey(4112)) {
			if (this.tileX > 1) {
				this.tileX--;
				if (heldItem != null) {
					heldItem.tileX--;
					heldItem.updatePosition();
				}
			}
		} else if (KeyState.pollKey(8256)) {
			if (this.tileX < GameState.currentLevel.cols - 2) {
				this.tileX++;
				if (heldItem != null) {
					heldItem.tileX++;
					heldItem.updatePosition();
				}
			}
		}

		// The sprite is rebuilt only when the colour flips, so staying on same-attribute tiles
		// keeps the running animation.
		if (GameState.currentLevel.attributes[tileY][tileX] == 1) {
			if (cursorColor != 0) {
				cursorColor = 0;
				this.sprite = new SceneAdapter(Assets.getGameCursor(this.cursorColor), this);
				this.sprite.repeat = 0;
				this.sprite.setFrame(0);
			}
		} else {
			if (cursorColor != 1) {
				cursorColor = 1;
				this.sprite = new SceneAdapter(Assets.getGameCursor(this.cursorColor), this);
				this.sprite.repeat = 0;
				this.sprite.setFrame(0);
			}
		}

	}
	/**
	 * Returns the first item on the cursor's tile, or null when none matches or the list is empty.
	 */
	public Item findItemAt(){
		Item result = null;
		for (int i = 0; i < GameState.items.size; i++) {
			short itemX = ((Item) GameState.items.get(i)).tileX;
			short itemY = ((Item) GameState.items.get(i)).tileY;
			if (itemX == this.tileX && itemY == this.tileY) {
				result = (Item) GameState.items.get(i);
				return result;
			}
		}
		return result;
	}
	
	public boolean hasStoneAt(){
		for (int i = 0; i < GameState.stones.size; i++) {
			short walkerCol = ((Walker) GameState.stones.get(i)).tileCol;
			short walkerRow = ((Walker) GameState.stones.get(i)).tileRow;
			if (walkerCol == this.tileX && walkerRow == this.tileY) {
				return true;
			}
		}
		return false;
	}
}
