/*
 * Loads one image, splits it into an equal grid of cells, and draws a single cell by index,
 * shifted back by a fixed offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet {

	private Image image;

	private byte offsetX;

	private byte offsetY;

	public short cellWidth;

	public short cellHeight;

	public byte columns;

	public byte rows;

	public TileSheet(String path, byte cols, byte rows, int offX, int offY) {

		image = ImageUtil.loadImage(path);

		// Integer division drops leftover pixels; for example, a 100-pixel-wide image with 3
		// columns gives 33-pixel cells.
		cellWidth = (short) (image.getWidth() / cols);

		cellHeight = (short) (image.getHeight() / rows);

		offsetX = (byte) offX;

		offsetY = (byte) offY;

		columns = cols;

		this.rows = rows;
	}

	public final void drawCell(int index, Graphics g, int dst_x, int dst_y, int trans, int anchor) {

		// Cells are numbered row by row, so with 4 columns index 6 is column 2 of row 1.
		g.drawRegion(image, (index % columns)
				* cellWidth, (index / columns) * cellHeight, cellWidth,
				cellHeight, trans, dst_x - offsetX, dst_y - offsetY, anchor);
	}
}
