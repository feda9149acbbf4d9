/*
 * Result of MapBoard.stepInDirection: the neighbour tile, null off the grid, and the rotated
 * direction.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.gridaction.EffectAction;

public final class TileStep extends Element {
    public EffectAction tile;
    public int direction;
}
