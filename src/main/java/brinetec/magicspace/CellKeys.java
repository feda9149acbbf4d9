/*
 * Maps a cell index to a TextString through the shared GameState2 singleton's
 * netRequest.resourceLookup table.
 */
package brinetec.magicspace;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class CellKeys extends Element {
   public static TextString cellKey(int index) {
      return GameState2.getInstance().netRequest.resourceLookup.lookup(index);
   }
}
