/*
 * Mutable holder of an index and two pets that SuccessionScreen fills for its panels.
 */
package brinetec.succession;

import brinetec.base.Element;
import brinetec.companion.Pet;

public final class SuccessionSlots extends Element {
    public int slotIndex;
    public Pet slotA;
    public Pet slotB;
}
