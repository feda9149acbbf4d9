/*
 * Looks up display text by numeric id through the resource lookup on GameState2's net request.
 */
package brinetec.slots;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class StringTable extends Element {
   public static TextString getString(int id) {
      return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
   }

   /**
    * Same lookup as getString.
    */
   public static TextString get(int id) {
      return getString(id);
   }
}
