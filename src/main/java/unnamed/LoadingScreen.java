/*
 * Base for loading screens. Subclasses supply paintContent and update, while the final
 * paintProgress draws a shared progress bar from the public progress and loadingImage fields over
 * a black screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class LoadingScreen {
    /**
     * Read as a percentage. paintProgress masks the unreached part in dark grey; with a
     * 180-pixel-wide image and progress 50, the mask starts 92 pixels from the image's left edge
     * and is 90 wide.
     */
    public int progress;
    /**
     * Must be set before paintProgress runs, which reads its width to centre it 50 pixels above
     * the screen bottom.
     */
    public Image loadingImage;

    public abstract void paintContent(Graphics g);

    public abstract void update();
    
    // 绘制加载进度。
    public final void paintProgress(Graphics g) {
    	// 设置背景为黑色
    	 g.setColor(0);
    	 // 填充整个屏幕
    	 g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // 设置画笔颜色为白色
        g.setColor(0xFFFFFF);
        // 绘制“加载中”图像，图像位置在屏幕底部
        g.drawImage(loadingImage, (ScreenConfig.screenWidth - loadingImage.getWidth()) >> 1, ScreenConfig.screenHeight - 50, Graphics.LEFT | Graphics.TOP);
        
        // 设置画笔颜色为深灰色
        g.setColor(0x1B1C26);
        // 绘制进度条
        g.fillRect(((ScreenConfig.screenWidth - loadingImage.getWidth()) >> 1) + 2 + (progress * loadingImage.getWidth() / 100), ScreenConfig.screenHeight - 50 + 3, 180 - (progress * loadingImage.getWidth() / 100), 12);
        
        // 设置画笔颜色为白色
        g.setColor(0xFFFFFF);
        // 在“加载中”图像上绘制当前加载进度数值
        g.drawString(progress + "%", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight - 50 + 5, Graphics.TOP | Graphics.HCENTER);
    }

}
