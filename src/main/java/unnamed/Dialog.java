/*
 * Shows the tutorial pages for levels 0 to 4 in a framed box, one page at a time. show() opens
 * page p only if the level has that page and it has not been read. While a page is open, show()
 * instead watches for the confirm key or skipRequested and sets closed. closed stays true until
 * close() runs, which records the page as read in the static shownCounts and clears the box.
 * reset() and dismiss() set that shared progress for every level at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 第0-4关的教学提示页：按确认键或玩家动手后关闭，读过的页不再显示
public final class Dialog {
    public static int[] shownCounts = new int[5];// 每关已读的页数
    public static final int[] shownLimits = {3, 1, 1, 1, 3};// 每关的页数（第0、4关最后一页在过关时显示）

    private static final String[][] pages = {
        {
            "方向键移动光标，*键拿起道具，再按*键或确认键把它放到空地上，右软键放回原处。",
            "按1键让石头滚动。每块石头都要滚到同色的鸟那里，把所有的鸟点亮就过关了。",
            "过关了！以后的关卡会出现更多道具，想好了再按1键。"
        },
        {"转向器：石头经过时会拐弯，朝向不同，拐的方向也不同。"},
        {"变色器：石头经过后会变成它的颜色，红、黄、蓝三种。"},
        {"二分器：从它开口的方向进入的石头会一分为二，从别的方向碰到它石头就会停下。"},
        {
            "三分器：从开口方向进入的石头会分成三块，分别滚向三个方向。",
            "记住：从侧面或背面碰到分裂器的石头会停下来。",
            "做得好！第一章的道具你都学会了。"
        }
    };

    public boolean closed = false;
    public boolean skipRequested = false;
    private int page = -1;// 正在显示的页，-1表示没有
    private String[] lines = null;

    public final void show(byte p) {
        int level = GameState.levelIndex;
        if (page >= 0) {
            if (KeyState.consumeKey(49184) || skipRequested) closed = true;
            return;
        }
        // Level 5 and beyond has no pages, and any p below the level's count was already read.
        // Example: with level 0 at count 2, show(1) does nothing and show(2) opens the success
        // page.
        if (level >= shownLimits.length || p >= shownLimits[level] || p < shownCounts[level]) return;
        page = p;
        lines = TitleBanner.wrap(pages[level][p], 180);
        skipRequested = false;
    }

    public final void close() {
        // Marks this page and every earlier one as read. Closing page 1 of level 0 sets its count
        // to 2.
        shownCounts[GameState.levelIndex] = page + 1;
        page = -1;
        closed = false;
        skipRequested = false;
    }

    public final void paint(Graphics g) {
        if (page < 0) return;
        int lineHeight = ScreenConfig.font.getHeight();
        // The box is 8 px taller than the text above and below, and it is centred by halving the
        // spare height. Example: 3 lines at font height 14 on a 320 px screen give a 58 px box
        // starting at y 131.
        int boxHeight = lines.length * lineHeight + 16;
        int top = (ScreenConfig.screenHeight - boxHeight) >> 1;
        g.setColor(0x3C240E);
        g.fillRect(20, top, 200, boxHeight);
        g.setColor(0xFBE43F);
        // Width 199 and height boxHeight - 1 make the outline cover the same 200 × boxHeight
        // pixels as the fill.
        g.drawRect(20, top, 199, boxHeight - 1);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 30, top + 8 + i * lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }

    public static void reset() {
        for (int i = 0; i < shownCounts.length; i++) shownCounts[i] = 0;
    }

    // 继续存档时不再显示教学
    public static void dismiss() {
        // Each count equals its limit, so every p fails the p < shownCounts check in show() and no
        // page opens.
        for (int i = 0; i < shownCounts.length; i++) shownCounts[i] = shownLimits[i];
    }
}
