/*
 * Holds a map pet, its board once created, a ready flag, and the target point that MapScene walks
 * the board toward.
 */
package brinetec.manor;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.graphics.Board;

public final class MapEntry extends Element {
    public Pet task;
    public Board view = null;

    public boolean active;
    public int startX, startY;

    public MapEntry() {
    }
}
