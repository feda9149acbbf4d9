/*
 * A pet species record with the id, name and required level that PetManager.loadSpecies fills from
 * JSON.
 */
package brinetec.pet3;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class PetSpecies extends Element {
    public int speciesId;
    public TextString speciesName;
    public int requiredLevel;
}
