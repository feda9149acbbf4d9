package brinetec.gift2;

import brinetec.companion.Item;
import brinetec.building.BuildingType;
import brinetec.base.Element;

/**
 * When item is non-null this is an item reward; otherwise resource is used.
 */
public final class GiftReward extends Element {

    /** Item reward */
    public Item item;
    /** Building resource */
    public BuildingType resource;
    /** Active */
    public boolean active = true;

    /**
     * Check if item reward
     */
    public final boolean hasItem() {
        return item != null;
    }
}
