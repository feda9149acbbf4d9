/*
 * Orders MineItem elements for Sorter by subtracting their itemLevel values, so a lower level
 * compares as smaller. Both arguments must be MineItem.
 */
package brinetec.mine;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class MineItemLevelComparator extends Sorter {

   @Override
   public final int compare(Element first, Element second) {
      MineItem firstItem = (MineItem)first;
      MineItem secondItem = (MineItem)second;
      return firstItem.itemLevel - secondItem.itemLevel;
   }
}
