/*
 * Base for screens with a mode byte and per-frame update and paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {
    public byte mode = 0;

    public abstract void update();

    public abstract void paint(Graphics graphics);

}
