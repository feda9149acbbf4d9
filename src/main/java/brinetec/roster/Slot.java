package brinetec.roster;

import brinetec.companion.PetHolder;

// Grid entry: kind 0 holds a pet, 1 is an empty slot, 2 is the add-slot tile.
public final class Slot
   extends PetHolder {
  /**
   * Kinds 1 and 2 are always built with a null pet.
   */
  public int kind;

  public Slot() {

  }

}
