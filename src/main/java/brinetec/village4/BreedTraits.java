/*
 * Set of trait ids recorded for one pet, kept as map keys made by TextString.ofInt.
 */
package brinetec.village4;

import brinetec.base.Element;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class BreedTraits extends Element {
    public int petId;
    
    /**
     * Breed trait registry keyed by trait ID.
     */
    public ObjectMap traits = null;

    public BreedTraits() {
        this.traits = new ObjectMap();
    }

    public final void addTrait(int traitId) {
        TextString idStr = TextString.ofInt(traitId);
        // Duplicates are ignored: adding the same id twice leaves one entry.
        if (!this.traits.containsKey(idStr)) {
            this.traits.putValue(idStr, idStr);
        }
    }
}
