/*
 * Returns whatever the network request's resource lookup gives for the player id.
 */
package brinetec.message2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class UserNames extends Element {
    public static TextString getName(int playerId) {
        return GameState2.getInstance().netRequest.resourceLookup.lookup(playerId);
    }
}
