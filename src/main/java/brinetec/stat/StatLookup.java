/*
 * Like ItemNameLookup, this forwards a key to the shared GameState2 resource lookup and returns
 * the matching text.
 */
package brinetec.stat;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class StatLookup extends Element {

  public static TextString lookup(int key) {
    GameState2 gs = GameState2.getInstance();
    return gs.netRequest.resourceLookup.lookup(key);
  }
}
