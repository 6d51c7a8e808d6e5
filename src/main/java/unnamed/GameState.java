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
	public static boolean isNewGame = true;
	public static boolean isNewLevel = true;
	public static short score = 0;
	public static short lives = 0;
	public static byte mode = 0;
	public static LevelMap currentLevel = null;
	public static Player2 currentMap = null;
	public static Image backgroundImage = null;
	public static ScrollingText currentMenu = null;
	public static CircularList pendingList = new CircularList();
	public static CircularList activeList = new CircularList();
	public static CircularList doneList = new CircularList();
	public static CircularList records = new CircularList();
	public static int[] sceneIds;
	public static int[] sceneData;
	public static byte[] mapBytes;
	public static byte[] levelBytes;
	public static int tickCount = 0;
	public static int recordScore = 0;
	public static int[] recordKey = new int[4];

	public static void resetState() {
		currentLevel = null;
		currentMap = null;
		backgroundImage = null;
		currentMenu = null;
		pendingList = new CircularList();
		activeList = new CircularList();
		doneList = new CircularList();
		isNewGame = true;
		isNewLevel = true;
		sceneIds = null;
		sceneData = null;
		mapBytes = null;
		levelBytes = null;
	}

	public static void saveRecords() {
		int valCount = 0;

		for (int i = 0; i < records.size; i++) {
			for (int j = 0; j < ((ScoreRecord)records.get(i)).digits.length; j++) {
				if (recordKey[j] == ((ScoreRecord)records.get(i)).digits[j]) {
					valCount++;
				}
			}

			if (valCount == 4) {
				((ScoreRecord)records.get(i)).score = recordScore;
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
				digitLen = ((ScoreRecord)records.get(i)).digits.length;

				dos.writeInt(digitLen);

				for (int j = 0; j < digitLen; j++) {
					dos.writeInt(((ScoreRecord)records.get(i)).digits[j]);
				}

				dos.writeInt(((ScoreRecord)records.get(i)).score);
			}

			ImageUtil.accessRecord(false, baos.toByteArray(), "n73record");
			dos.close();

		} catch(IOException ioex) {
			ioex.printStackTrace();
		}
	}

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
						rec.digits[j] = dis.readInt();
					}

					rec.score = dis.readInt();
					records.addLast(rec);
				}

				dis.close();
			}
		} catch(IOException ioex) {
			ioex.printStackTrace();
		}
	}

	public static void drawLabel(Graphics g, String left, String right, int argb) {
		g.setColor(argb);
		g.drawString(left, 0, ScreenConfig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(right, ScreenConfig.screenWidth,
				ScreenConfig.screenHeight,
				Graphics.BOTTOM | Graphics.RIGHT);
	}
}
