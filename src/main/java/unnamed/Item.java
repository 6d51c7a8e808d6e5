/*
 * Represents a movable board item that is stored by tile. create() turns pixel coordinates into a
 * tile, keeps that tile as home, and derives worldX and worldY from it. update() recomputes the
 * pixel position from the tile each frame, so code only needs to change tileX and tileY. Types 0
 * to 2 draw through an animator whose frame is the facing. Any other type draws a static image,
 * mirrored for facings 1 and 3. findAt() looks items up by tile in GameState.items.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An item on the board that the player can move: a colour changer (type 0), a
 * two-way splitter (1), a three-way splitter (2) or a turner (3). Walker holds
 * what each does to a stone.
 */
public final class Item extends Scene implements Actor {
    public byte type = 0;
    public byte facing = 0;
    public byte color = 0;
    /**
     * Pixel position inside the level, without the level's screen offset; centerX and centerY add
     * that offset.
     */
    public int worldX, worldY;
    public short tileX, tileY;
    /**
     * The tile set by create(), and drop() returns the item to it; no shown code changes it
     * afterwards.
     */
    public short homeCol, homeRow;
    public boolean held = false;
    public AnimatedSprite animator = null;

    private Item(byte itemType, byte itemFacing, byte itemColor) {
        type = itemType;
        facing = itemFacing;
        color = itemColor;
        // This must run after type and facing are set, because it chooses the data by type and the
        // frame by facing.
        initAnimation();
    }

    private void initAnimation() {
        MapData data = null;
        // Type 3 and any other value get no data, so animator stays null and paint() uses the
        // static image.
        switch (type) {
            case 0: data = Assets.getColor(); break;
            case 1: data = Assets.getFenShi(); break;
            case 2: data = Assets.getLengJing(); break;
        }
        if (data != null) {
            animator = new SceneAdapter(data, this);
            animator.repeat = 0;
            // The facing doubles as the frame index, so each direction is its own frame.
            animator.setFrame(facing);
        }
    }

    public static Item create(byte type, int x, int y, byte facing, byte color) {
        Item item = new Item(type, facing, color);
        // Integer division snaps to the tile containing the point. Example: x 70 with tileWidth 32
        // gives tile 2 and worldX 64.
        item.tileX = item.homeCol = (short) (x / LevelMap.tileWidth);
        item.tileY = item.homeRow = (short) (y / LevelMap.tileHeight);
        item.updatePosition();
        return item;
    }

    /**
     * Returns the first item in list order on that tile, or null if none is there.
     */
    public static Item findAt(int tx, int ty) {
        for (int i = 0; i < GameState.items.size; i++) {
            Item item = (Item) GameState.items.get(i);
            if (item.tileX == tx && item.tileY == ty) return item;
        }
        return null;
    }

    public final void updatePosition() {
        worldX = tileX * LevelMap.tileWidth;
        worldY = tileY * LevelMap.tileHeight;
    }

    // back to the tile it was picked up from
    public final void drop() {
        tileX = homeCol;
        tileY = homeRow;
        updatePosition();
    }

    public final void update() {
        // Re-derives pixels from the tile, so a tile change shows on the next frame.
        updatePosition();
    }

    public final void paint(Graphics g) {
        if (animator != null) {
            animator.paint(g);
            return;
        }
        Image image = Assets.getImage((byte) 3, 0);
        // Draws the whole image centred on the tile, mirroring it horizontally for facings 1 and
        // 3.
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                facing == 1 || facing == 3 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                centerX(), centerY(), Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void onAnimationEnd() {}

    public final byte getFlip() {
        return 0;
    }

    public final int centerX() {
        // Example: offsetX 8, worldX 64 and tileWidth 32 give a centre at 88.
        return GameState.currentLevel.offsetX + worldX + LevelMap.tileWidth / 2;
    }

    public final int centerY() {
        return GameState.currentLevel.offsetY + worldY + LevelMap.tileHeight / 2;
    }
}
