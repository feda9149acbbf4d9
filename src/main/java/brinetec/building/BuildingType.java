package brinetec.building;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.Dimension;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Building type specification entry.
 * <p>
 * Each instance holds the configuration for one building type,
 * its per-level specifications and its text strings.
 * </p>
 */
public final class BuildingType extends Element {
    /** Building kind discriminator. */
    public byte kind;
    public int slot;
    /** Type identifier. */
    public int count;
    public int level;
    public TextString nameText;
    public TextString descText;
    public TextString iconPath;
    public TextString soundPath;
    public TextString tipText;
    public int width;
    public int height;
    /** Compared against the game counter and used for sorting. */
    public int buildTime;
    public int goldCost;
    /** Price in money (counter 3), charged beside goldCost when a building is placed. */
    public int moneyCost;
    public int woodCost;
    /** Per-level specifications. */
    public ObjectList buildings;
    public int stoneCost;
    public int foodCost;
    /** Set when a building of this type has been placed. */
    public boolean unlocked;
    public boolean hidden;
    public boolean finished;
    /** Footprint dimension. */
    public Dimension size;
    public int upgradeId;
    /** The reward that rises from the building when it is built or dismantled. */
    public int spawnType;
    public int maxCount;
    /** For a manor: the pet group (Item.code) whose pets may live in it. */
    public int groupId;

    /**
     * Creates a new empty BuildingType.
     */
    public BuildingType() {
        super();
        // The list and the strings are allocated here so they are never null. The size field is
        // not allocated, so getSize on a building returns null until it is assigned.
        buildings = new ObjectList();
        count = 0;
        nameText = new TextString();
        descText = new TextString();
        iconPath = new TextString();
        soundPath = new TextString();
        tipText = new TextString();
    }

    /**
     * Gets a specification by index.
     * <p>
     * Clamps the index to the valid range; returns null
     * if there are no entries.
     * </p>
     *
     * @param index the entry index
     * @return the specification, or null
     */
    public BuildingSpec getBuilding(final int index) {
        BuildingSpec result;
        int size;
        result = null;
        size = buildings.size();
        if (size > 0) {
            int clamped;
            // Out-of-range indexes reuse the nearest entry. With 3 entries, index 5 returns entry
            // 2 and index -1 returns entry 0.
            clamped = MathUtil.clamp(index, 0, size - 1);
            result = (BuildingSpec) buildings.get(clamped);
        }
        return result;
    }

    /**
     * Checks whether the game counter is still below this type's build time.
     *
     * @return true if the counter is below the build time
     */
    public boolean isReady() {
        // The comparison is strict, so a counter equal to buildTime already returns false.
        return GameState2.getInstance().getCounter(9) < buildTime;
    }

}
