/*
 * Orders reserve-grid slots by their pet's dateline: the result is negative when the first slot's
 * dateline is smaller.
 */
package brinetec.roster;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class PageIndexComparator
   extends Sorter {
  @Override
  public final int compare(Element first, Element second) {
    brinetec.roster.Slot slotA = (brinetec.roster.Slot) first;
    brinetec.roster.Slot slotB = (brinetec.roster.Slot) second;
    return slotA.pet.dateline - slotB.pet.dateline;
  }

}
