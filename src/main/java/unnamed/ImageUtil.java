/*
 * Static drawing and storage helpers for a MIDP game: loading an image or a UTF string from
 * resources, reading or overwriting the first record of a named RMS store, drawing text with a
 * one-pixel outline, filling a rectangle from a nine-slice border image, and nearest-neighbour
 * image scaling. The methods share no state and can be called in any order. The loaders and the
 * record method catch I/O or storage exceptions and print them rather than throwing, so callers
 * must check for a null result.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ImageUtil {

    /**
     * Returns null when the resource cannot be read, after printing the IOException.
     */
    public static Image loadImage(String imagePath) {
        Image image = null;
        try {
            image = Image.createImage(imagePath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return image;
    }

    // 读写记录存储：isRead为真时读取第一条记录，否则删除旧存储后写入data
    public static final byte[] accessRecord(boolean isRead, byte[] data, String name) {
        RecordStore store = null;
        byte[] result = null;
        // Write mode first deletes the whole store, ignoring the exception thrown when it does not
        // exist, so the open below normally creates an empty store and the data becomes record 1
        // through addRecord.
        if (!isRead) {
            try {
                RecordStore.deleteRecordStore(name);
                // Passing null data in write mode therefore just erases the store and returns
                // null, provided the delete succeeded.
                if (data == null) return null;
            } catch (Exception e) {
            }
        }
        try {
            store = RecordStore.openRecordStore(name, true);
            // RMS record IDs start at 1, so record 1 is the first record added; in write mode the
            // setRecord branch is reached only when the earlier delete failed and old records
            // remain.
            if (store.getNumRecords() == 0) {
                if (!isRead) store.addRecord(data, 0, data.length);
            } else {
                if (isRead) {
                    // Read mode returns record 1, or null if the store is empty.
                    result = store.getRecord(1);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Write mode always returns null; read mode returns null when the store is empty or an
        // exception occurs before the record is fetched.
        return result;
    }

    public static String readResourceString(String path) {
        String content = null;
        Object obj = new Object();
        // Lookup goes through java.lang.Object's class, so a path with a leading slash resolves
        // from the JAR root, while a relative one would resolve against the java/lang package.
        InputStream is = obj.getClass().getResourceAsStream(path);
        DataInputStream dis = new DataInputStream(is);
        try {
            // Reads one string in DataInput's modified UTF-8 format, a two-byte length prefix
            // followed by the encoded bytes; anything after it is ignored.
            content = dis.readUTF();
            dis.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return content;
    }

    // 文本描边绘制
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int textColor, int outlineColor) {
        // The caller's current colour is saved and restored at the end, so the helper leaves the
        // Graphics colour unchanged.
        final int originalColor = g.getColor();
        g.setColor(outlineColor);
        // Eight copies in the outline colour, offset by one pixel horizontally, vertically and
        // diagonally, form a one-pixel halo.
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        // The text-colour copy is drawn last so it sits on top of the halo at the original
        // position.
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
        g.setColor(originalColor);
    }

    // 绘制带边框图
    public static void drawTiledBorder(Image borderImage, Graphics g, int startX, int startY, int width, int height, int cornerWidth, int cornerHeight) {
        // Nine-slice layout: the image holds four cornerWidth by cornerHeight corners, edge strips
        // between them and a centre tile; the target must be at least two corners wide and high,
        // otherwise only a message is printed and nothing is drawn.
        if (width >= (cornerWidth << 1) && height >= (cornerHeight << 1)) {
            // Size of the repeatable middle strip; it must be positive, because every fill loop
            // below shrinks its remaining span by this amount on each pass. A 30 px wide image
            // with cornerWidth 10 gives repeatWidth 10.
            int repeatWidth = borderImage.getWidth() - (cornerWidth << 1);
            int repeatHeight = borderImage.getHeight() - (cornerHeight << 1);
            int remainingWidth = width;
            int remainingHeight = height;
            int horizontalIndex = 0;
            int verticalIndex = 0;
            // Corners are copied unscaled to the four target corners; anchor 20 is TOP|LEFT.
            g.drawRegion(borderImage, 0, 0, cornerWidth, cornerHeight, 0, startX, startY, 20);
            g.drawRegion(borderImage, cornerWidth + repeatWidth, 0, cornerWidth, cornerHeight, 0, startX + (width - cornerWidth), startY, 20);
            g.drawRegion(borderImage, 0, cornerHeight + repeatHeight, cornerWidth, cornerHeight, 0, startX, startY + (height - cornerHeight), 20);
            g.drawRegion(borderImage, cornerWidth + repeatWidth, cornerHeight + repeatHeight, cornerWidth, cornerHeight, 0, startX + (width - cornerWidth), startY + (height - cornerHeight), 20);

            // Top and bottom edges are tiled across width minus two corners. Example: width 45,
            // cornerWidth 10, repeatWidth 10 leaves 25 px; passes draw 10, 10, then a 5 px piece
            // at x offsets 10, 20 and 30, and the loop stops when remainingWidth reaches 15.
            while (remainingWidth - (cornerWidth << 1) > 0) {
                if (remainingWidth - (cornerWidth << 1) > repeatWidth) {
                    g.drawRegion(borderImage, cornerWidth, 0, repeatWidth, cornerHeight, 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY, 20);
                    g.drawRegion(borderImage, cornerWidth, cornerHeight + repeatHeight, repeatWidth, cornerHeight, 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY + height - cornerHeight, 20);
                } else {
                    // Last partial tile: only the leftover width is copied from the strip's start,
                    // so the final piece is clipped rather than stretched.
                    g.drawRegion(borderImage, cornerWidth, 0, remainingWidth - (cornerWidth << 1), cornerHeight, 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY, 20);
                    g.drawRegion(borderImage, cornerWidth, cornerHeight + repeatHeight, remainingWidth - (cornerWidth << 1), cornerHeight, 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY + height - cornerHeight, 20);
                }
                remainingWidth -= repeatWidth;
                horizontalIndex++;
            }

            // Left and right edges follow the same scheme vertically with repeatHeight.
            while (remainingHeight - (cornerHeight << 1) > 0) {
                if (remainingHeight - (cornerHeight << 1) > repeatHeight) {
                    g.drawRegion(borderImage, 0, cornerHeight, cornerWidth, repeatHeight, 0, startX, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                    g.drawRegion(borderImage, cornerWidth + repeatWidth, cornerHeight, cornerWidth, repeatHeight, 0, startX + width - cornerWidth, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                } else {
                    g.drawRegion(borderImage, 0, cornerHeight, cornerWidth, remainingHeight - (cornerHeight << 1), 0, startX, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                    g.drawRegion(borderImage, cornerWidth + repeatWidth, cornerHeight, cornerWidth, remainingHeight - (cornerHeight << 1), 0, startX + width - cornerWidth, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                }
                remainingHeight -= repeatHeight;
                verticalIndex++;
            }

            // Counters are reset because the edge loops used them up.
            remainingHeight = height;
            verticalIndex = 0;

            // Centre fill walks a grid of repeat tiles row by row; each cell is full size except
            // in the last column or row, where its width or height is cut to what remains.
            while (remainingHeight - (cornerHeight << 1) > 0) {
                remainingWidth = width;
                horizontalIndex = 0;

                while (remainingWidth - (cornerWidth << 1) > 0) {
                    if (remainingWidth - (cornerWidth << 1) > repeatWidth && remainingHeight - (cornerHeight << 1) > repeatHeight) {
                        g.drawRegion(borderImage, cornerWidth, cornerHeight, repeatWidth, repeatHeight, 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                    } else if (remainingWidth - (cornerWidth << 1) > repeatWidth && remainingHeight - (cornerHeight << 1) <= repeatHeight) {
                        g.drawRegion(borderImage, cornerWidth, cornerHeight, repeatWidth, remainingHeight - (cornerHeight << 1), 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                    } else if (remainingWidth - (cornerWidth << 1) <= repeatWidth && remainingHeight - (cornerHeight << 1) > repeatHeight) {
                        g.drawRegion(borderImage, cornerWidth, cornerHeight, remainingWidth - (cornerWidth << 1), repeatHeight, 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                    } else {
                        g.drawRegion(borderImage, cornerWidth, cornerHeight, remainingWidth - (cornerWidth << 1), remainingHeight - (cornerHeight << 1), 0, startX + cornerWidth + horizontalIndex * repeatWidth, startY + cornerHeight + verticalIndex * repeatHeight, 20);
                    }

                    remainingWidth -= repeatWidth;
                    horizontalIndex++;
                }

                remainingHeight -= repeatHeight;
                verticalIndex++;
            }
        } else {
            System.out.println("参数异常：背景宽度或者高度不能小于角的弧宽或者弧高");
        }
    }

    // 支持缩放的图像渲染（基于MIDP图形API）
    public static Image scaleImage(Image src, int newWidth, int newHeight) {
        Image newImg = null;
        // Nearest-neighbour scaling: the whole source is read into an ARGB array, every target row
        // and column is mapped to a source index, and pixels are copied without blending.
        final int srcWidth = src.getWidth();
        final int srcHeight = src.getHeight();
        final int[] pixels = new int[srcWidth * srcHeight];
        src.getRGB(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        int[] rows = new int[newHeight];
        int[] cols = new int[newWidth];
        // 用两个独立的累加器把目标行/列映射到源行/列
        for (int i = 0, j = 0, r = 0, c = 0, d = 0, n = srcHeight > newHeight ? srcHeight : newHeight; i <= n; i++) {
            rows[j] = r;
            if ((c += srcHeight) > n) {
                c -= n;
                r++;
            }
            if ((d += newHeight) > n) {
                d -= n;
                j++;
            }
        }
        // Same mapping for columns, giving cols[x] as the source column for each target column.
        for (int i = 0, j = 0, r = 0, c = 0, d = 0, n = srcWidth > newWidth ? srcWidth : newWidth; i <= n; i++) {
            cols[j] = (short) r;
            if ((c += srcWidth) > n) {
                c -= n;
                r++;
            }
            if ((d += newWidth) > n) {
                d -= n;
                j++;
            }
        }

        final int[] rgbDat = new int[newWidth * newHeight];
        // p remembers the previous source row, starting at -1 so the first row is always sampled;
        // when the next target row maps to the same source row, the finished output row is copied
        // instead of sampled again.
        for (int i = 0, j = 0, k = 0, p = -1; i < newHeight; i++) {
            if (p == rows[i]) {
                System.arraycopy(rgbDat, j - newWidth, rgbDat, j, newWidth);
            } else {
                // k is the offset of the chosen source row within pixels.
                k = rows[i] * srcWidth;
                for (int n = 0; n < newWidth; n++) {
                    rgbDat[j + n] = pixels[k + cols[n]];
                }
            }
            p = rows[i];
            j += newWidth;
        }
        // processAlpha is true, so transparency read by getRGB is kept in the scaled image.
        newImg = Image.createRGBImage(rgbDat, newWidth, newHeight, true);

        return newImg;
    }

    static {
        Random random = new Random(System.currentTimeMillis()); // 指定种子数

        // 两组未被引用的曲线数据表
        short[] easeShort = new short[]{0, 17, 35, 53, 71, 89, 107, 124, 142, 160, 177,
                195, 212, 230, 247, 265, 282, 299, 316, 333, 350, 366,
                383, 400, 416, 432, 448, 464, 480, 496, 511, 527, 542,
                557, 572, 587, 601, 616, 630, 644, 658, 671, 685, 698,
                711, 724, 736, 748, 760, 772, 784, 795, 806, 817, 828,
                838, 848, 858, 868, 877, 886, 895, 904, 912, 920, 928,
                935, 942, 949, 955, 962, 968, 973, 979, 984, 989, 993,
                997, 1001, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1021, 1022,
                1023, 1023, 1024};

        int[] easeInt = new int[]{0, 17, 35, 53, 71, 89, 107, 125, 143, 162, 180,
                199, 217, 236, 255, 274, 293, 313, 332, 352, 372, 393,
                413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639,
                664, 690, 717, 743, 771, 800, 829, 859, 890, 922, 954,
                988, 1023, 1060, 1098, 1137, 1177, 1220, 1264, 1310, 1358, 1409,
                1462, 1518, 1576, 1638, 1704, 1773, 1847, 1925, 2009, 2099, 2195,
                2299, 2412, 2534, 2667, 2813, 2973, 3151, 3349, 3571, 3821, 4107,
                4435, 4817, 5268, 5807, 6465, 7286, 8339, 9742, 11704, 14643, 19539,
                29323, 58664};
    }
}
