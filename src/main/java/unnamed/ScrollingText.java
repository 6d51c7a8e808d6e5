/*
 * Scrolls one line of text leftwards through a clipped box whose right edge is x, 4 pixels per
 * update, and raises finished after a set number of full passes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 棋盘上方的单行滚动提示：文字从框的右边进入，向左移出后用掉一次循环
public final class ScrollingText {
    public int loopsLeft;
    public boolean finished;
    private short right, top, width, height;
    private String text = "";
    private int offset;// 文字左端相对框右边的位置

    public ScrollingText(short x, short y, short width, short height) {
        reset(x, y, width, height);
    }

    public final void reset(short x, short y, short width, short height) {
        right = x;
        top = y;
        this.width = width;
        this.height = height;
        offset = 0;
        finished = false;
    }

    public final void setText(String s) {
        text = s;
        offset = 0;
    }

    public final boolean endsWithText(String s) {
        return text.endsWith(s);
    }

    public final void update() {
        offset -= 4;
        // A pass ends when the text's right end clears the box's left edge: with width 100 and a
        // 60-pixel string, offset must fall below -160, which happens on the 41st update at -164.
        if (offset + ScreenConfig.font.stringWidth(text) < -width) {
            // reset does not set loopsLeft, so the caller must; at 1 or less the first pass
            // finishes and the text stays off-screen.
            loopsLeft--;
            if (loopsLeft <= 0) {
                finished = true;
            } else {
                offset = 0;
            }
        }
    }

    public final void draw(Graphics g, int colour) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // The caller's clip is replaced by the box, not intersected with it, and is restored
        // afterwards.
        g.setClip(right - width, top, width, height);
        g.setColor(colour);
        g.drawString(text, right + offset, top, Graphics.LEFT | Graphics.TOP);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
