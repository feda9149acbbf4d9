/*
 * Holds one follower's pet data, its lazily created Board sprite, an activation flag and the cell
 * it is walking towards.
 */
package brinetec.house;

import brinetec.base.Element;
import brinetec.pet3.PetData;
import brinetec.graphics.Board;

public final class FollowerData extends Element {
    public PetData sprite;
    public boolean active;
    public Board data;
    public int cellX;
    public int cellY;

    public FollowerData() {
        this.data = null;
    }
}
