/*
 * Holds one draw's new pets and fragment slots; both lists start empty, never null.
 */
package brinetec.gacha;

import brinetec.battle5.Response;
import brinetec.util.ObjectList;

public final class GachaResult extends Response {
    public ObjectList pets = null;
    public ObjectList petFragments = null;
    public GachaResult() {
        this.pets = new ObjectList();
        this.petFragments = new ObjectList();
    }
}
