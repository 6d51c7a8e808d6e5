/*
 * Builds a MapData from a binary sprite resource by reading its sections in a fixed order:
 * animations, steps, frame parts with their ranges, modules grouped per image, then arc, line,
 * rect and round-rect shapes. Each section starts with a count and holds fixed-size records,
 * flattened into the arrays AnimatedSprite indexes. When moduleImages is false, it also fetches
 * one image per image group from the loader.
 */
package unnamed;

import java.io.DataInputStream;

public final class SpriteLoader {

	/**
	 * Fields are assigned only after every section is read, so a truncated resource throws and no
	 * partial MapData is returned; the stream is closed either way.
	 */
	public static MapData loadSprite(String location, boolean moduleImages,
			ImageResources loader) throws Exception {
		short i;

		short index;

		if (loader == null) {
			throw new IllegalArgumentException("Image Loader cannot be null");
		}

		MapData data = new MapData(moduleImages);
		// Resolved through String's class, so a location without a leading slash is looked up
		// relative to that class's package.
		DataInputStream dis = new DataInputStream((new String()).getClass().getResourceAsStream(location));
		short[] sa1;
		short[] sa2;
		short[] sa3;
		short[] sa4;
		short[] sa5;

		short[] sa6;
		int[] ia1, ia2, ia3, ia4;

		try {
			// Skips a leading short and a UTF string.
			dis.readShort();

			dis.readUTF();

			index = 0;
			sa1 = new short[(dis.readByte()) << 1];

			for (i = 0; i < (sa1.length >> 1); i = (short) (i + 1)) {
				sa1[index++] = dis.readShort();
				sa1[index++] = dis.readShort();
			}

			index = 0;
			// Step records are frame index, duration, dx and dy; the duration is stored as a byte.
			sa2 = new short[((dis.readShort()) << 2)];

			for (i = 0; i < (sa2.length >> 2); i = (short) (i + 1)) {
				sa2[index++] = dis.readShort();
				sa2[index++] = dis.readByte();
				sa2[index++] = dis.readShort();
				sa2[index++] = dis.readShort();

			}

			index = 0;
			sa3 = new short[dis.readShort()];

			index = 0;
			short value = 0;
			// Each frame stores the first and last index of its parts in sa3: a first frame of two
			// parts gives 0 and 7, and the next frame starts at 8.
			sa4 = new short[dis.readShort() << 1];

			for (i = 0; i < (sa4.length >> 1); i = (short) (i + 1)) {
				sa4[value++] = index;
				short quantity = dis.readShort();

				for (short j = 0; j < quantity; j = (short) (j + 1)) {
					sa3[index++] = dis.readShort();
					sa3[index++] = dis.readShort();
					sa3[index++] = dis.readShort();
					sa3[index++] = (short) dis.readByte();

				}
				sa4[value++] = (short) (index - 1);
			}

			short total = dis.readShort();
			byte count = dis.readByte();

			index = 0;
			sa5 = new short[(total << 2)];

			index = 0;

			value = 0;
			short start = 0;
			sa6 = new short[(count)];

			for (i = 0; i < sa6.length; i = (short) (i + 1)) {
				// Records the running module count before each image, so images of 3 and 5 modules
				// start at 0 and 3.
				sa6[value++] = start;
				short quantity = dis.readShort();

				for (short j = 0; j < quantity; j = (short) (j + 1)) {
					sa5[index++] = dis.readShort();
					sa5[index++] = dis.readShort();
					sa5[index++] = dis.readShort();
					sa5[index++] = dis.readShort();

				}
				start = (short) (start + quantity);

				if (!moduleImages) {
					data.images.addElement(loader.getImage(location, i));
				}
			}

			index = 0;
			// Shape records store four or two shorts, then a colour int, widened into int arrays
			// of five or three entries each.
			ia1 = new int[(dis.readShort() * 5)];

			for (i = 0; i < (ia1.length / 5); i = (short) (i + 1)) {
				ia1[index++] = dis.readShort();
				ia1[index++] = dis.readShort();
				ia1[index++] = dis.readShort();
				ia1[index++] = dis.readShort();
				ia1[index++] = dis.readInt();

			}

			index = 0;
			ia2 = new int[(dis.readShort() * 3)];

			for (i = 0; i < (ia2.length / 3); i = (short) (i + 1)) {
				ia2[index++] = dis.readShort();
				ia2[index++] = dis.readShort();
				ia2[index++] = dis.readInt();

			}

			index = 0;
			ia3 = new int[(dis.readShort()) * 3];

			for (i = 0; i < (ia3.length / 3); i = (short) (i + 1)) {
				ia3[index++] = dis.readShort();
				ia3[index++] = dis.readShort();
				ia3[index++] = dis.readInt();

			}

			index = 0;
			ia4 = new int[(dis.readShort()) * 5];

			for (i = 0; i < (ia4.length / 5); i = (short) (i + 1)) {
				ia4[index++] = dis.readShort();
				ia4[index++] = dis.readShort();
				ia4[index++] = dis.readShort();
				ia4[index++] = dis.readShort();
				ia4[index++] = dis.readInt();

			}

			short totalLength = dis.readShort();
			index = 0;
			short[] sa7 = new short[(totalLength << 1)];

			for (i = 0; i < (sa7.length / 2); i = (short) (i + 1)) {
				sa7[index++] = dis.readShort();
				sa7[index++] = dis.readShort();
			}

		} finally {
			dis.close();
		}

		data.animations = sa1;
		data.steps = sa2;
		data.frameParts = sa3;
		data.frames = sa4;
		data.modules = sa5;
		data.arcs = ia1;
		data.lines = ia2;
		data.rects = ia3;
		data.roundRects = ia4;
		data.imageFirstModules = sa6;

		return data;
	}
}
