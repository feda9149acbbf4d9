package brinetec.forge;

import brinetec.base.Element;

/**
 * A single material entry used in forge recipes and level upgrades.
 *
 * <p>Holds the item ID and quantity required. Used by both
 * {@link ForgeRecipe} and {@link LevelConfig}.</p>
 */
public final class Ingredient extends Element {
    /**
     * itemId comes from the first part of an "item|count" pair.
     */
    public int itemId;   // item ID
    public int count;    // quantity required
}
