/*
 * Holds the game's global state in static fields and stores the high-score list. resetState drops
 * per-level objects and the saved arrays but keeps the score records, music settings, level
 * counters and the entered name. saveRecords and loadRecords write and read the records list
 * through ImageUtil.accessRecord as a sequence of ints.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameState {
	public static boolean musicOn;
	public static int musicVolume = 50;
	public static boolean stonesAtRest = true;
	public static boolean levelCleared = true;
	public static short pickedCol = 0;
	public static short pickedRow = 0;
	public static byte pickedAttribute = 0;
	public static LevelMap currentLevel = null;
	public static Player2 cursor = null;
	public static Image backgroundImage = null;
	public static ScrollingText ticker = null;
	public static CircularList stones = new CircularList();
	public static CircularList items = new CircularList();
	public static CircularList birds = new CircularList();
	public static CircularList records = new CircularList();
	public static int[] savedX;
	public static int[] savedY;
	public static byte[] savedColors;
	public static byte[] savedHeadings;
	public static int levelIndex = 0;
	public static int reachedLevel = 0;
	/**
	 * Letter codes of the player's name, compared with each record's letters by saveRecords.
	 */
	public static int[] recordName = new int[4];

	public static void resetState() {
		currentLevel = null;
		cursor = null;
		backgroundImage = null;
		ticker = null;
		stones = new CircularList();
		items = new CircularList();
		birds = new CircularList();
		stonesAtRest = true;
		levelCleared = true;
		savedX = null;
		savedY = null;
		savedColors = null;
		savedHeadings = null;
	}

	/**
	 * First sets reachedLevel on the record whose letters all match recordName. Then it writes the
	 * record count and, for each record, its letter count, its letters and its reached level, each
	 * as a big-endian int from DataOutputStream.
	 */
	public static void saveRecords() {
		int valCount = 0;

		for (int i = 0; i < records.size; i++) {
			for (int j = 0; j < ((ScoreRecord)records.get(i)).letters.length; j++) {
				if (recordName[j] == ((ScoreRecord)records.get(i)).letters[j]) {
					valCount++;
				}
			}

			// Four matches means this record holds the entered name; otherwise the count restarts
			// for the next record.
			if (valCount == 4) {
				((ScoreRecord)records.get(i)).reachedLevel = reachedLevel;
				break;
			}
			valCount = 0;
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeInt(records.size);

			int digitLen;

			for (int i = 0; i < records.size; i++) {
				digitLen = ((ScoreRecord)records.get(i)).letters.length;

				dos.writeInt(digitLen);

				for (int j = 0; j < digitLen; j++) {
					dos.writeInt(((ScoreRecord)records.get(i)).letters[j]);
				}

				dos.writeInt(((ScoreRecord)records.get(i)).reachedLevel);
			}

			ImageUtil.accessRecord(false, baos.toByteArray(), "n73record");
			dos.close();

		} catch(IOException ioex) {
			ioex.printStackTrace();
		}
	}

	/**
	 * Reads the layout written by saveRecords and appends each record to records. A null buffer
	 * leaves the list unchanged, and a read error keeps the records already added.
	 */
	public static void loadRecords() {
		byte[] buffer = ImageUtil.accessRecord(true, null, "n73record");

		try {
			if (buffer != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);

				int count = dis.readInt();
				int digitLen;

				ScoreRecord rec;

				for (int i = 0; i < count; i++) {
					rec = new ScoreRecord();

					digitLen = dis.readInt();

					for (int j = 0; j < digitLen; j++) {
						rec.letters[j] = dis.readInt();
					}

					rec.reachedLevel = dis.readInt();
					records.addLast(rec);
				}

				dis.close();
			}
		} catch(IOException ioex) {
			ioex.printStackTrace();
		}
	}

	/**
	 * Draws the left text in the bottom-left corner and the right text in the bottom-right corner,
	 * in the given colour.
	 */
	public static void drawLabel(Graphics g, String left, String right, int argb) {
		g.setColor(argb);
		g.drawString(left, 0, ScreenConfig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(right, ScreenConfig.screenWidth,
				ScreenConfig.screenHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
	}
}
