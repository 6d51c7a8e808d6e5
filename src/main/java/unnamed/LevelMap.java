/*
 * Loads one level's tile grid and per-cell attribute bytes from a binary map resource, chooses a
 * tileset and the shared GameState background by level number, and pre-renders the whole map into
 * one off-screen image. The constructor runs the steps in a fixed order: read the map, set the
 * offset, then render, because rendering needs the tile sizes and the offset. After that, draw
 * only copies the cached image at the current offset, and setAttribute edits the attribute grid
 * without touching the rendered image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMap {
    public Image mapImage;
    public int cols;
    public int rows;
    
    /**
     * Static, so every LevelMap shares these values, and each load overwrites them with the cell
     * size from that map file's header.
     */
    public static int tileWidth, tileHeight;
    public int offsetX;
    public int offsetY;
    
    public short[][] tiles;
    public byte[][] attributes;
    
    /**
     * Count of tiles across one row of the tileset, used to turn a tile id into a source column
     * and row.
     */
    private int tilesPerRow;
    
    /**
     * resetPosition copies these defaults into offsetX and offsetY before the map is rendered.
     */
    public int defaultX = 32;
    public int defaultY = 87;
    public javax.microedition.lcdui.Image tileset;
    
    public LevelMap(int levelNum) {
        loadLevel(levelNum);
    }
    
    private void loadLevel(int levelNum) {
        // The level number modulo 9 picks the theme: tilesets cycle Tiles1, Tiles2, Tiles3, and
        // backgrounds run 1 through 9. A level outside 0–80 matches no case and leaves the
        // previous background in place.
        switch (levelNum) {
            case 0: case 9: case 18: case 27: case 36: case 45: case 54: case 63: case 72:
                tileset = ImageUtil.loadImage("/img/Tiles1.png");
                GameState.backgroundImage = ImageUtil.loadImage("/img/background1.png");
                break;
            case 1: case 10: case 19: case 28: case 37: case 46: case 55: case 64: case 73:
                tileset = ImageUtil.loadImage("/img/Tiles2.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background2.png");
                break;
            case 2: case 11: case 20: case 29: case 38: case 47: case 56: case 65: case 74:
                tileset = ImageUtil.loadImage("/img/Tiles3.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background3.png");
                break;
            case 3: case 12: case 21: case 30: case 39: case 48: case 57: case 66: case 75:
                tileset = ImageUtil.loadImage("/img/Tiles1.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background4.png");
                break;
            case 4: case 13: case 22: case 31: case 40: case 49: case 58: case 67: case 76:
                tileset = ImageUtil.loadImage("/img/Tiles2.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background5.png");
                break;
            case 5: case 14: case 23: case 32: case 41: case 50: case 59: case 68: case 77:
                tileset = ImageUtil.loadImage("/img/Tiles3.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background6.png");
                break;
            case 6: case 15: case 24: case 33: case 42: case 51: case 60: case 69: case 78:
                tileset = ImageUtil.loadImage("/img/Tiles1.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background7.png");
                break;
            case 7: case 16: case 25: case 34: case 43: case 52: case 61: case 70: case 79:
                tileset = ImageUtil.loadImage("/img/Tiles2.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background8.png");
                break;
            case 8: case 17: case 26: case 35: case 44: case 53: case 62: case 71: case 80:
                tileset = ImageUtil.loadImage("/img/Tiles3.png");
                GameState.backgroundImage = null;
                GameState.backgroundImage = ImageUtil.loadImage("/img/background9.png");
                break;
        }
        
        // Map files are named by zero-padded level index and one-based level number
        DataInputStream dis;
        // For example, level 3 reads "/map/003_Tiles2_Map4.map" and level 12 reads
        // "/map/012_Tiles2_Map13.map".
        if (levelNum < 10) {
            dis = new DataInputStream(
                new Object().getClass().getResourceAsStream(
                    "/map/00" + levelNum + "_Tiles2_Map" + (levelNum + 1) + ".map"));
        } else {
            dis = new DataInputStream(
                new Object().getClass().getResourceAsStream(
                    "/map/0" + levelNum + "_Tiles2_Map" + (levelNum + 1) + ".map"));
        }
        
        try {
            // The stream holds four ints (columns, rows, cell width, cell height), then rows×cols
            // shorts in row-major order, then rows×cols attribute bytes in the same order.
            cols = dis.readInt();
            rows = dis.readInt();
            int cellW = dis.readInt();
            int cellH = dis.readInt();
            tileWidth = cellW;
            tileHeight = cellH;
            // For example, a 128-pixel-wide tileset with 16-pixel cells gives 8 tiles per row.
            tilesPerRow = tileset.getWidth() / cellW;
            
            tiles = new short[rows][cols];
            
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    tiles[y][x] = dis.readShort();
                }
            }
            
            attributes = new byte[rows][cols];
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    attributes[y][x] = dis.readByte();
                }
            }
            
            dis.close();
        } catch (IOException e) {
            // A read failure only prints the trace, and loading goes on with whatever the arrays
            // already hold.
            e.printStackTrace();
        }
        
        // This must come before renderMap, because the background is placed using the offset.
        resetPosition();
        renderMap();
    }
    
    private void renderMap() {
        mapImage = javax.microedition.lcdui.Image.createImage(cols * tileWidth, rows * tileHeight);
        javax.microedition.lcdui.Graphics g = mapImage.getGraphics();
        
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, mapImage.getWidth(), mapImage.getHeight());
        // The background goes in at the negative offset, so it lines up with the screen origin
        // when draw places the map at that same offset. Anchor 20 is TOP|LEFT.
        g.drawImage(GameState.backgroundImage, -offsetX, -offsetY, 20);
        
        // Tile ids are one-based; 0 leaves the cell empty
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (tiles[y][x] > 0) {
                    // For example, id 10 with 8 tiles per row gives index 9, so column 1 and row
                    // 1, which is source (16,16) for 16-pixel cells.
                    g.drawRegion(tileset,
                                 ((tiles[y][x] - 1) % tilesPerRow) * tileWidth,
                                 ((tiles[y][x] - 1) / tilesPerRow) * tileHeight,
                                 tileWidth, tileHeight, 0,
                                 x * tileWidth, y * tileHeight, 20);
                }
            }
        }
    }
    
    private void resetPosition() {
        offsetX = defaultX;
        offsetY = defaultY;
    }
    
    public final void draw(javax.microedition.lcdui.Graphics g) {
        // The map is rendered once, so changing offsetX or offsetY only scrolls the cached image.
        g.drawImage(mapImage, offsetX, offsetY, 20);
    }
    
    public final void setAttribute(int x, int y, byte val) {
        // The grid is indexed [row][column], and a change here does not redraw mapImage.
        attributes[y][x] = val;
    }
}
