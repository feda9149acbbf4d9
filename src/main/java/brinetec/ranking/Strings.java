/*
 * Returns text resources by index from the shared GameState2 instance's netRequest.resourceLookup;
 * get and getString give the same result.
 */
package brinetec.ranking;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class Strings extends Element
{
  public static TextString getString(int index)
  {
    return GameState2.getInstance().netRequest.resourceLookup.lookup(index);
  }

  public static TextString get(int index)
  {
    return getString(index);
  }
}
