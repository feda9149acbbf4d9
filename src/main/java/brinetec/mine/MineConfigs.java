/*
 * Fetches a config sheet by id through the shared game state's network resource lookup and returns
 * the TextString it gives back.
 */
package brinetec.mine;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class MineConfigs extends Element {

   public static TextString getConfigSheet(int sheetId) {
      return GameState2.getInstance().netRequest.resourceLookup.lookup(sheetId);
   }
}
