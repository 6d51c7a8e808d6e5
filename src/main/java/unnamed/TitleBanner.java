/*
 * Wraps a text to a pixel width and shows it one page at a time, a page being as many font-height
 * rows as fit the box; setText restarts at page one, and update turns a page on each consumed key
 * press.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 关卡地图上的剧情面板：按宽度折行，每页显示框高能容纳的行数，按确认键翻页
public final class TitleBanner {
    public int textColor = 0xFFFFFF;
    public boolean finished = false;
    private int x, y, width, height;
    private String[] lines = new String[0];
    private int firstLine = 0;

    public TitleBanner(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setText(String text) {
        lines = wrap(text, width);
        firstLine = 0;
        finished = false;
    }

    private int linesPerPage() {
        // Gives at least one line per page, so a box shorter than the font still pages forward.
        return Math.max(1, height / ScreenConfig.font.getHeight());
    }

    public final void update() {
        if (KeyState.consumeKey(49184)) {
            firstLine += linesPerPage();
            // With no lines, a single press sets finished.
            if (firstLine >= lines.length) finished = true;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(textColor);
        for (int i = firstLine; i < lines.length && i < firstLine + linesPerPage(); i++) {
            g.drawString(lines[i], x, y + (i - firstLine) * ScreenConfig.font.getHeight(), Graphics.LEFT | Graphics.TOP);
        }
    }

    // 按像素宽度折行，遇到换行符另起一行
    public static String[] wrap(String text, int width) {
        Vector list = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                // The newline itself is dropped, and a trailing newline adds no empty line because
                // the tail check below finds nothing left.
                list.addElement(text.substring(start, i));
                start = i + 1;
            } else if (ScreenConfig.font.substringWidth(text, start, i + 1 - start) > width) {
                list.addElement(text.substring(start, i));
                start = i;
            }
        }
        if (start < text.length()) list.addElement(text.substring(start));
        String[] result = new String[list.size()];
        list.copyInto(result);
        return result;
    }
}
