/*
 * Result of WorldMap.getMove: the direction taken and the tile reached, or null.
 */
package brinetec.map;

import brinetec.action2.BaseSkill;
import brinetec.base.Element;

public final class TileRef extends Element {
    public int direction;
    public BaseSkill tile;
}
