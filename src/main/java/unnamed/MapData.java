package unnamed;

import java.util.Vector;

public final class MapData {
    public short[] tileIds;
    public short[] tileFlags;
    public short[] tileHeights;
    public short[] tileExtras;
    public int[] pointX;
    public int[] pointY;
    public int[] pointLeft;
    public int[] pointRight;
    public short[] objectIds;
    public short[] objectData;
    public boolean loopable;
    public Vector entries = new Vector();

    public MapData(boolean loopable) {
        this.loopable = loopable;
    }
}
