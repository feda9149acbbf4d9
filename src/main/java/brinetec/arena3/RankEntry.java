/*
 * Holds one arena ranking row, as read by RankingHandler and shown by ArenaEntryView.
 */
package brinetec.arena3;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class RankEntry extends Element
{
  public int rank;
  public TextString name;
  public int level;
  public int shide;
  public TextString avatar;
}
