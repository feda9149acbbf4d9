/*
 * Holds the list, focused pet and mode that ContractScreen.getTexture saves and setTexture uses to
 * reopen the screen.
 */
package brinetec.contract;

import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.util.ObjectList;

public final class ContractState extends Element {
    public ObjectList contracts = null;
    public Pet focus;
    public int tab;

    public final void set(ObjectList contract, Pet pet, int tab) {
        this.contracts = contract;
        this.focus = pet;
        this.tab = tab;
    }
}
