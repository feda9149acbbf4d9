/*
 * Marks the map's selected tile; MapBoard points tile at the start tile and saves highlight,
 * initially -1, with its coordinates.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.gridaction.EffectAction;

public final class Cursor extends Element {
    public Board sprite = null;
    public int highlight;
    public EffectAction tile;
    public int x;
    public int y;

    public Cursor() {
        highlight = -1;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
