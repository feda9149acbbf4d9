/*
 * Wander state for one pet: its current target, its lazily loaded sprite and a flag marking the
 * sprite ready.
 */
package brinetec.scene;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.graphics.Board;

public final class TrackState extends Element {

    public int targetX;
    public int targetY;
    public Board view = null;
    public boolean ready;
    public Pet placement;
}
