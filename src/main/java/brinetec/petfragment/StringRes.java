/*
 * Static helper that returns the text for a resource id through the resource lookup held by the
 * GameState2 instance.
 */
package brinetec.petfragment;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class StringRes extends Element {

//==========================================================================

  public StringRes() {
  }

  public static TextString getString(int id) {
    GameState2 s = GameState2.getInstance();
    return s.netRequest.resourceLookup.lookup(id);
  }
}
