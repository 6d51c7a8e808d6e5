/*
 * Wraps a text resource into lines that fit a fixed width and draws them inside a clipped box,
 * with a scroll bar when the text is taller than the box. The constructor wraps once; scroll
 * changes a pixel offset from key state, and paint uses that offset to pick the first line and
 * shift it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {

	private int width, height;		// 滚动文本显示区域的宽和高
	public String[] lines;			// 将每一行都存入String数组lines中
	private int scrollOffset; 		// 滚动偏移量
	private int lineHeight;			// 文本字体每一行的高度
	private int visibleLines;		// 最多可显示的行数
	private int trackColor = 0x3366;		// 滚动条“槽”的颜色
	private int thumbColor	= 0x5AF6F6;		// 滚动条“滑块”的颜色
	public int textColor = 0xFFFFFF;	// 文本内容的颜色
	private Vector lineList;

	// 构造函数
	public ScrollText(int wrappingWidth, int wrappingHeight, String textPath) {
		width = wrappingWidth;
		height = wrappingHeight;
		// 得到字体的高度
		lineHeight = ScreenConfig.font.getHeight();
		// 计算最多可显示的行数
		visibleLines = wrappingHeight / lineHeight + (wrappingHeight % lineHeight > 0 ? 1 : 0);
		// 读取并转换文本内容
		wrapText(ImageUtil.readResourceString(textPath));
	}

	private void wrapText(String text) {
		lineList = new Vector();
		char[] textChars = text.toCharArray();
		String line = null;
		int start = 0;
		for (int i = 0; i < textChars.length; i++) {
			// Once chars start..i-1 reach the width, the line takes start..i-2 and i steps back so
			// the next line begins at the char that overflowed; a newline is checked only when
			// there is no overflow, and text ending in a newline adds no empty last line.
			if (ScreenConfig.font.charsWidth(textChars, start, (i - start)) >= width) {
				line = new String(textChars, start, i - start - 1);
				lineList.addElement(line);
				start = --i;
			} else if (textChars[i] == '\n') {
				line = new String(textChars, start, i - start);
				lineList.addElement(line);
				start = i + 1;
			} else if (i == textChars.length - 1) {
				line = new String(textChars, start, i + 1 - start);
				lineList.addElement(line);
			}
		}
		lines = new String[lineList.size()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = (String) lineList.elementAt(i);
		}
	}
		
	// 设置滚动条“槽”和“滑块”的颜色
	public final void setColors(int trackColor, int thumbColor) {
		this.trackColor = trackColor;
		this.thumbColor = thumbColor;
	}

	// 将所有文本内容及滚动条显示出来
	public final void paint(Graphics g, int x, int y) {
		// 如果文本的高度超出可显示的最大高度则显示滚动条。
		if (lines.length * lineHeight - height > 0) {
			// 设置滚动条“槽”的颜色
			g.setColor(trackColor);
			// 绘制滚动条“槽”
			g.fillRect(x + width + 4, y, 2, height);
			// 设定滚动条“滑块”的颜色
			g.setColor(thumbColor);
			// 绘制滚动条“滑块”
			g.fillRect(x + width + 3, y + scrollOffset * (height - (height * height) /
					   (lines.length * lineHeight)) / (lines.length * lineHeight - height),
					   4, height * height / (lines.length * lineHeight));
		}
		// 设置文本内容颜色
		g.setColor(textColor);
		// 设置裁剪区域
		g.setClip(x, y, width, height);
		// 根据偏移量来确定从哪行开始绘制
		int startLine = scrollOffset / lineHeight;
		// 绘制文本的可见行
		for (int i = 0; i < visibleLines; i++) {
			// 避免越界
			if ((i + startLine) < lines.length ) {
				g.drawString(lines[i + startLine], x, y - (scrollOffset - startLine * lineHeight) + i * lineHeight, Graphics.LEFT | Graphics.TOP);
			}
		}
		// 恢复裁剪区域为全屏
		g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
	}

	// 滚动的动作
	public final void scroll() {
		// 按下上键向上滚动
		if (KeyState.peekKey(1028)) {
			// Each call moves the offset 5 pixels, kept between 0 and the text height minus the
			// box height.
			scrollOffset -= 5;
			if (scrollOffset <= 0) {
				scrollOffset = 0;
			}
		}
		// 按下下键向下滚动
		if (KeyState.peekKey(0x0900)) {
			scrollOffset+=5;
			if (lines.length * lineHeight - height > 0)
			{
			if (scrollOffset > lines.length * lineHeight - height) {
				scrollOffset = lines.length * lineHeight - height;
			}
			} else {
				// When all the text fits the box, the offset stays 0 and scrolling down has no
				// effect.
				scrollOffset = 0;
			}
		}
	}
}
