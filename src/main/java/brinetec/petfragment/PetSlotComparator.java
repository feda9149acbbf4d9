/*
 * Sorts PetSlot elements by getCapacity from highest to lowest, with ties broken by ascending
 * petId.
 */
package brinetec.petfragment;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class PetSlotComparator extends Sorter {
  public PetSlotComparator() {
  }

  // 按比例从高到低，相同时按宠物编号
  @Override
  public final int compare(Element a, Element b) {
    PetSlot r1 = (PetSlot) a;
    PetSlot r2 = (PetSlot) b;
    // Both capacities are computed afresh on every compare call.
    int c1 = r1.getCapacity();
    int d = r2.getCapacity() - c1;
    if (d == 0) {
      d = r1.petId - r2.petId;
    }
    return d;
  }
}
