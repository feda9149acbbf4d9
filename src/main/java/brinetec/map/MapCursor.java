/*
 * Holds a cursor's position, tile, path, step index and facing; WorldMap.getMove steps from the
 * tile's cost and range, not from x and y.
 */
package brinetec.map;

import brinetec.action2.BaseSkill;
import brinetec.base.Element;
import brinetec.graphics.Board;

public final class MapCursor extends Element {
    public int x;
    public int y;
    public BaseSkill tile;
    public Board path;
    public int stepIndex;
    /** The way the cursor faces, 0..3 as in WorldMap.getMove. */
    public int direction;

    public MapCursor() {
        path = null;
        stepIndex = -1;
    }

    public void setPosition(int posX, int posY) {
        x = posX;
        y = posY;
    }
}
