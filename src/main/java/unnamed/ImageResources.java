/*
 * Maps an animation file path and frame number to an image fetched through Assets.getImage, which
 * takes a byte and an index. One lazily created instance serves every caller. getImage tests each
 * known path in turn and assigns image when both path and frame match. An unknown path, or a frame
 * not listed for that path, yields null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageResources {
	// 本类的唯一实例
	private static ImageResources instance;

	// 私有的构造函数，保证本类的对象必须通过工厂方法来获取
	private ImageResources() {		
	}

	// 获得本类的唯一实例
	public static ImageResources getInstance()
	{
		// 懒惰初始化策略
		if(instance == null) {
			instance = new ImageResources();
		}
		return instance;
	}

	// 根据动画文件路径和帧号取得对应的图片
	public final Image getImage(String path, int frame)
	{
		// Stays null unless a check below matches. The path must be non-null, because path.equals
		// is called on it.
		Image image = null;

		// Frames 0 and 1 pass the same Assets arguments as stonegywhite frames 0 and 1, so both
		// paths show identical images for those frames.
		if (path.equals("/anu/stonestill.anu"))   {
			if (frame == 0)	{
				image = Assets.getImage((byte) 4, 0);
			}
			if (frame == 1)   {
				image = Assets.getImage((byte) 4, 1);
			}
		}
		
		// A single-frame path that reuses the image of stonestill frame 1.
		if (path.equals("/anu/lengjingcg.anu") && frame == 0) {
			image = Assets.getImage((byte) 4, 1);
		}
		
		if (path.equals("/anu/stonegywhite.anu"))  {
			if (frame == 0)   {
				image = Assets.getImage((byte) 4, 0);
			}

			if (frame == 1)	  {
				image = Assets.getImage((byte) 4, 1);
			}
			
			if (frame == 2)	{
				image = Assets.getImage((byte) 4, 2);
			}
		}
		
		// The coloured stone paths continue the byte-4 sequence after white: red uses 3 to 5,
		// yellow 6 to 8 and blue 9 to 11. The index is 3 times the colour position plus the frame,
		// with white 0, red 1, yellow 2 and blue 3; yellow frame 2 gives 3*2+2 = 8.
		if (path.equals("/anu/stonegyred.anu"))   {
			if (frame == 0)	{
				image = Assets.getImage((byte) 4, 3);
			}
				
			if (frame == 1)	 {
				image = Assets.getImage((byte) 4, 4);
			}
				
			if (frame == 2)	 {
				image = Assets.getImage((byte) 4, 5);
			}
		}
			
		if (path.equals("/anu/stonegyyellow.anu"))   {
			if (frame == 0)	{
				image = Assets.getImage((byte) 4, 6);
			}
			
			if (frame == 1)	{
				image = Assets.getImage((byte) 4, 7);
			}
			
			if (frame == 2)	{
				image = Assets.getImage((byte) 4, 8);
			}
		}
			
		if (path.equals("/anu/stonegyblue.anu"))	{
			if (frame == 0)	{
				image = Assets.getImage((byte) 4, 9);
			}
			
			if (frame == 1)	{
				image = Assets.getImage((byte) 4, 10);
			}
			
			if (frame == 2)	{
				image = Assets.getImage((byte) 4, 11);
			}
		}
			
		// Apart from fengmianniao, every path from here on maps only frame 0, and any other frame
		// returns null.
		if (path.equals("/anu/gamecursorblue.anu") && frame == 0) {
			image = Assets.getImage((byte) 7, 0);
		}
			
		if (path.equals("/anu/gamecursorred.anu") && frame == 0) {
			image = Assets.getImage((byte) 7, 1);
		}	
			
		if (path.equals("/anu/xuanguanxiao.anu") && frame == 0) {
			image = Assets.getImage((byte) 12, 0);
		}
			
		if (path.equals("/anu/xuanguanda.anu") && frame == 0) {
			image = Assets.getImage((byte) 12, 1);
		}
			
		if (path.equals("/anu/arrow.anu") && frame == 0) {
			image = Assets.getImage((byte) 8, 0);
		}
			
		if (path.equals("/anu/option.anu") && frame == 0) {
			image = Assets.getImage((byte) 9, 0);
		}
			
		if (path.equals("/anu/ui.anu") && frame == 0) {
			image = Assets.getImage((byte) 9, 1);
		}
			
		if (path.equals("/anu/bianse.anu") && frame == 0) {
			image = Assets.getImage((byte) 0, 0);
		}
			
		if (path.equals("/anu/fenshi.anu") && frame == 0) {
			image = Assets.getImage((byte) 1, 0);
		}
			
		if (path.equals("/anu/lengjing.anu") && frame == 0) {
			image = Assets.getImage((byte) 2, 0);
		}
			
		// The bird paths use byte 6 with indices 0 to 3 in the order white, red, yellow, blue, the
		// same colour order as the stones.
		if (path.equals("/anu/birdwhite.anu") && frame == 0) {
			image = Assets.getImage((byte) 6, 0);
		}
			
		if (path.equals("/anu/birdred.anu") && frame == 0) {
			image = Assets.getImage((byte) 6, 1);
		}
			
		if (path.equals("/anu/birdyellow.anu") && frame == 0) {
			image = Assets.getImage((byte) 6, 2);
		}
			
		if (path.equals("/anu/birdblue.anu") && frame == 0) {
			image = Assets.getImage((byte) 6, 3);
		}
			
		if (path.equals("/anu/fengmianniao.anu")) {
			if (frame == 0) {
				image = Assets.getImage((byte) 10, 0);
			}
			
			if (frame == 1) {
				image = Assets.getImage((byte) 10, 1);
			}
		}
			
		if (path.equals("/anu/shuye.anu") && frame == 0) {
			image = Assets.getImage((byte) 11, 0);
		}
			
		if (path.equals("/anu/zhengpingleaves.anu") && frame == 0) {
			image = Assets.getImage((byte) 11, 1);
		}

		// Each path string is tested once and the frames within a block differ, so at most one
		// assignment happens per call.
		return image;
	}
}
