/*
 * Compares grid slots by kind first, using the difference of their kind values. Only when both are
 * pet slots does it compare their pets with PetComparator.
 */
package brinetec.roster;

import brinetec.base.Element;
import brinetec.companion.PetComparator;
import brinetec.registry.Sorter;

public final class SlotComparator
   extends Sorter {
  public PetComparator helper;

  public SlotComparator() {

    this.helper = new PetComparator();
  }

  @Override
  public final int compare(Element first, Element second) {
    brinetec.roster.Slot slotA = (brinetec.roster.Slot) first;
    brinetec.roster.Slot slotB = (brinetec.roster.Slot) second;
    int kindDiff = slotA.kind - slotB.kind;
    int result = kindDiff;
    // Two empty slots, or two add-slot tiles, have no pet to compare, so they stay at 0.
    if (kindDiff == 0 && slotA.kind == 0) {
      result = helper.compare(slotA.pet, slotB.pet);
    }
    return result;
  }

}
