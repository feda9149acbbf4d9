package brinetec.village22;

import brinetec.base.Element;
import brinetec.companion.Pet;

/**
 * One entry of the trade grid. kind defaults to 0, the pet-for-sale case; the festive slot has a
 * null pet.
 */
public final class PetSlot extends Element {
    public Pet pet;
    public int kind;      // 4 marks the festive pet slot
    public boolean isNew; // shown as a marker on the tile
}
