/*
 * Plain data for one mine item: an id, a count and a level.
 */
package brinetec.mine;

import brinetec.base.Element;

public final class MineItem extends Element {

   public int itemId;
   public int itemNum;
   public int itemLevel;
}
