/*
 * Represents a bird on the level grid. create builds one with its colour's animation and sets its
 * pixel position, facing mode and the tile cell derived from that position. update and paint
 * forward to the SceneAdapter animator, and setState picks the animation frame and repeat setting.
 * findAt searches GameState.birds by tile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Unit extends Scene implements Actor {
    public byte state = -1;
    public int worldX, worldY;
    public short tileX, tileY;
    public byte color = 0;
    public AnimatedSprite animator = null;
    
    private Unit(byte birdColor) {
        color = birdColor;
        initAnimation();
    }
    
    private void initAnimation() {
        animator = new SceneAdapter(Assets.getBird(color), this);
        animator.repeat = 0;
        animator.setFrame(0);
    }
    
    public final void paint(Graphics g) {
        animator.paint(g);
    }
    
    public static Unit create(int x, int y, byte facing, byte birdColor) {
        Unit u = new Unit(birdColor);
        u.setPosition(x, y, facing);
        return u;
    }
    
    /**
     * Tile coordinates come from integer division, e.g. worldX 40 with tileWidth 16 gives tileX 2;
     * in this class updateTile runs only from here.
     */
    private void setPosition(int x, int y, byte m) {
        worldX = x;
        worldY = y;
        mode = m;
        updateTile();
    }
    
    private void updateTile() {
        tileX = (short)(worldX / LevelMap.tileWidth);
        tileY = (short)(worldY / LevelMap.tileHeight);
    }
    
    public final void update() {
        animator.advance();
    }
    
    public final void onAnimationEnd() {}
    
    /**
     * Screen-space centre: level offset plus world position plus half a tile.
     */
    public final int centerX() {
        return GameState.currentLevel.offsetX + worldX + LevelMap.tileWidth / 2;
    }
    
    public final int centerY() {
        return GameState.currentLevel.offsetY + worldY + LevelMap.tileHeight / 2;
    }
    
    public final byte getFlip() {
        return 0;
    }
    
    /**
     * Linear scan that returns the first bird on that tile, or null when none matches or the list
     * is empty.
     */
    public static Unit findAt(int tx, int ty) {
        for (int i = 0; i < GameState.birds.size; i++) {
            Unit u = (Unit)GameState.birds.get(i);
            if (u.tileX == tx && u.tileY == ty) return u;
        }
        return null;
    }
    
    /**
     * setFrame runs only when the state differs from the current frame; state 0 sets repeat to 0,
     * and any other value sets it to -1.
     */
    public final void setState(byte s) {
        state = s;
        if (s != animator.frame) {
            animator.setFrame(s);
        }
        if (s == 0) {
            animator.repeat = 0;
        } else {
            animator.repeat = -1;
        }
    }
}
