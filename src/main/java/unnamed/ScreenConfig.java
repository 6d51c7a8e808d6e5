/*
 * Holds static screen settings shared across the game: a default 240 by 320 size, a small system
 * font and fixed coordinate tables.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class ScreenConfig 
{
	// 保存屏幕高宽的变量
	public static short screenWidth = 240;
	public static short screenHeight = 320;
	// 字体定义，用于绘制文本
	public static Font font = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);

    static {
        Font.getFont(0, 0, 0);
        Font.getFont(0, 0, 16);
    }
	
	/**
	 * All x values lie between 44 and 212, inside the default 240-pixel width.
	 */
	public static final short pathXTable[] = {
		62, 74, 84, 87, 86,
		93, 103, 110, 117, 124,
		132, 143, 145, 146, 157,
		165, 166, 168, 171, 174,
		182, 190, 198, 207, 212,
		210, 207, 204, 199, 193,
		184, 174, 164, 154, 147,
		143, 137, 130, 120, 107,
		94, 87, 87, 90, 94,
		100, 98, 84, 75, 69,
		55, 46, 51, 59, 68, 76,
		74, 63, 52, 44, 48,
		60, 67, 76, 86, 92,
		93, 97, 107, 118, 122,
		128, 137, 145, 142, 156, 167, 144, 154, 171, 166
	};
	
	/**
	 * All y values lie between 62 and 262, inside the default 320-pixel height.
	 */
	public static final short pathYTable[] =
	{
		98, 97, 92, 82, 71, 62,
		62, 69, 78, 86, 93, 92,
		80, 68, 62, 70, 81, 91,
		101, 110, 114, 108, 100,
		99, 108, 118, 127, 138,
		146, 154, 158, 161, 160,
		158, 151, 142, 133, 124,
		117, 114, 118, 131, 143,
		153, 164, 173, 186, 188,
		178, 163, 155, 168, 182,
		190, 196, 203, 214, 217,
		219, 228, 238, 241, 234,
		228, 228, 237, 248, 257,
		262, 258, 248, 239, 233,
		226, 216, 228, 222, 204, 198, 211, 200
	};
	
	/**
	 * Three x positions spread across the width; laneY holds three y values near the bottom of the
	 * default height.
	 */
	public static final short laneX[] =
	{
		52, 120, 192
	};
	
	public static final short laneY[] =
	{
		299, 296, 294
	};

	public static final short anchorX[] =
	{
		33, 174
	};

}
