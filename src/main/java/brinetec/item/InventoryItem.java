package brinetec.item;

import brinetec.base.Element;

/** An item the player holds a counter for (slots.SlotCounter.find): its id and the count then. */
public final class InventoryItem extends Element {
    public int itemId;
    public int count;

    public InventoryItem(int itemId, int count) {
        this.itemId = itemId;
        this.count = count;
    }
}
