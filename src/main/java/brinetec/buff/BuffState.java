/*
 * Plain holder of a slot number and a Board, which starts as null.
 */
package brinetec.buff;

import brinetec.base.Element;
import brinetec.graphics.Board;

public final class BuffState extends Element {
   public int slot;
   public Board effect = null;

   public BuffState() {
   }
}
