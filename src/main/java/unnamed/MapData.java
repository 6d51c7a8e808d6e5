/*
 * Holder of public short and int arrays for animations, steps, frames, modules and shape
 * primitives, plus an image Vector; the constructor sets only the moduleImages flag.
 */
package unnamed;

import java.util.Vector;

public final class MapData {
    public short[] animations;
    public short[] steps;
    public short[] frameParts;
    public short[] modules;
    public int[] arcs;
    public int[] lines;
    public int[] rects;
    public int[] roundRects;
    public short[] imageFirstModules;
    public short[] frames;
    public boolean moduleImages;
    public Vector images = new Vector();

    public MapData(boolean moduleImages) {
        this.moduleImages = moduleImages;
    }
}
