/*
 * Returns the text for a key from the resource lookup held by the shared GameState2 instance's
 * network request object.
 */
package brinetec.lookup;

import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.util.TextString;

public final class ItemNameLookup extends Element {

  public static TextString lookup(int key) {
    GameState2 gs = GameState2.getInstance();
    return gs.netRequest.resourceLookup.lookup(key);
  }
}
