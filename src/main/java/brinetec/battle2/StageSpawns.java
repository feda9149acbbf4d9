/*
 * One reward level's stage entries, normal ones in ownUnits and elite ones in foeUnits, plus claim
 * state and area id.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.util.ObjectMap;

public final class StageSpawns extends Element {
    public boolean attackFirst;
    public int unitCount;
    public ObjectMap ownUnits = null;
    public ObjectMap foeUnits = null;

    public StageSpawns() {
        this.ownUnits = new ObjectMap();
        this.foeUnits = new ObjectMap();
    }
}
