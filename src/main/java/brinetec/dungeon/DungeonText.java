/*
 * Turns numeric text ids into text through the game's shared resource lookup.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

public final class DungeonText extends Element {
   public static TextString getText(int id) {
       return GameState2.getInstance().netRequest.resourceLookup.lookup(id);
   }

   /**
    * Shorter alias of getText.
    */
   public static TextString get(int id) { return getText(id); }
}
