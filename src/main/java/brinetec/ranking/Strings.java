package brinetec.ranking;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class Strings extends Element
{
  /**
   * Looks up text by index in the shared request string table.
   */
  public static TextString getString(int paramInt)
  {
    return GameState2.getInstance().netRequest.resourceLookup.lookup(paramInt);
  }

  public static TextString get(int paramInt)
  {
    return getString(paramInt);
  }
}
