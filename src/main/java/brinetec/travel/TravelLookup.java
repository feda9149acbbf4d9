package brinetec.travel;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class TravelLookup extends Element
{
  /**
   * Looks the name up in the text table held by the shared GameState2 instance.
   */
  public static TextString getLocationName(int index)
  {
    GameState2 gs = GameState2.getInstance();
    return gs.netRequest.resourceLookup.lookup(index);
  }

  /**
   * Travel and radar texts, by their id in the shared text table.
   */
  public static TextString getText(int id)
  {
    return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
  }

  public static TextString get(int id)
  {
    return getText(id);
  }
}
