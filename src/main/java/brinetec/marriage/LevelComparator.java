/*
 * Sorts PetSpecies elements by requiredLevel ascending; both arguments are cast, so only
 * PetSpecies are accepted.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.registry.Sorter;
import brinetec.pet3.PetSpecies;

public final class LevelComparator extends Sorter {

    @Override
    public final int compare(Element a, Element b) {
        PetSpecies pet1 = (PetSpecies) a;
        PetSpecies pet2 = (PetSpecies) b;
        return pet1.requiredLevel - pet2.requiredLevel;
    }
}
