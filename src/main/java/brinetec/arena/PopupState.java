/*
 * Holds one popup entry; GameView reads its level, label, amount and title, while kind is read
 * nowhere in this code.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class PopupState extends Element {
   public int level;
   public TextString label;
   public int amount;
   public int kind;
   public TextString title;
}
