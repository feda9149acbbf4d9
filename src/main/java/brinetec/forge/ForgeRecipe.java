package brinetec.forge;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * One forge recipe entry. Contains the forge ID, the value of the first
 * "stuff" pair, the material list and the entries of the three holes.
 */
public final class ForgeRecipe extends Element {

    // Recipe identity
    public int forgeId;
    /**
     * successRate is the second value of the first stuff pair, not a parsed percentage field.
     */
    public int successRate;

    // Recipe materials (parsed from the stuff field after its first pair)
    public ObjectList ingredients;
    // Entries of the hole1 / hole2 / hole3 fields
    public ObjectList hole1Items;
    public ObjectList hole2Items;
    public ObjectList hole3Items;

    /**
     * Constructor.
     */
    public ForgeRecipe() {
        ingredients = null;
        hole1Items = null;
        hole2Items = null;
        hole3Items = null;
        // The lists start empty so a recipe without parsed data can still be iterated. loadConfig
        // then replaces the hole lists.
        ingredients = new ObjectList();
        hole1Items = new ObjectList();
        hole2Items = new ObjectList();
        hole3Items = new ObjectList();
    }
}
