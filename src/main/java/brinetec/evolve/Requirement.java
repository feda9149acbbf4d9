/*
 * Checks whether the player meets one evolution requirement: attribute 7 of the player data must
 * reach minLevel. For each required stuff id, the gift store count must also be at least the
 * stored count. It returns false at the first shortfall, and an empty stuff map passes on the
 * level alone.
 */
package brinetec.evolve;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class Requirement extends Element {
    public int minLevel;
    public ObjectMap requiredStuffs;

    public Requirement() {
        this.requiredStuffs = null;
        this.requiredStuffs = new ObjectMap();
    }

    public final boolean meetsRequirements() {
        GameState2 gs = GameState2.getInstance();
        if (gs.playerData.attributes.get(7) >= this.minLevel) {
            int count = this.requiredStuffs.size();
            ObjectList keys = this.requiredStuffs.keys();
            
            for (int i = 0; i < count; i++) {
                TextString keyIdStr = (TextString) keys.get(i);
                TextString countStr = (TextString) this.requiredStuffs.getValue(keyIdStr);
                int stuffId = keyIdStr.toInt();
                
                if (gs.giftStore.getCount(stuffId) < countStr.toInt()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
