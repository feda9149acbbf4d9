/*
 * Holds a player's gems in two lists. slots is a fixed-size list whose null entries mark free
 * places; overflow is a growing list that gemsForPet filters by owner. Slot filling, the fullness
 * check and the free count all scan slots in index order, so gems always land in the lowest free
 * index.
 */
package brinetec.gem2;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class GemInventory extends Element {
    public ObjectList slots;
    public ObjectList overflow;
    public int count;

    public GemInventory() {
        slots = null;
        overflow = null;
        slots = new ObjectList();
        overflow = new ObjectList();
    }

    /**
     * Keys each matching gem by its slotIndex as text, so a gem with slotIndex 2 is stored under
     * "2"; slots is not searched.
     */
    public ObjectMap gemsForPet(int petId) {
        ObjectMap result = new ObjectMap();
        for (int i = 0, n = overflow.size(); i < n; i++) {
            GemItem gem = (GemItem) overflow.get(i);
            if (gem.ownerId == petId) {
                result.putValue(TextString.ofInt(gem.slotIndex), gem);
            }
        }
        return result;
    }

    /**
     * Writes into the first null slot; when none is free the gem is not stored and the caller is
     * not told, unlike addGem.
     */
    public void placeInSlot(GemItem gem) {
        for (int i = 0, n = slots.size(); i < n; i++) {
            if (((GemItem) slots.get(i)) != null) {
                continue;
            }
            slots.set(i, gem);
            break;
        }
    }

    /**
     * An empty slots list counts as full, since the loop never finds a null.
     */
    public boolean isFull() {
        for (int i = 0, n = slots.size(); i < n; i++) {
            if (((GemItem) slots.get(i)) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives zero both when slots is empty and when every slot holds a gem.
     */
    public int countEmpty() {
        int count = 0;
        for (int i = 0, n = slots.size(); i < n; i++) {
            if (((GemItem) slots.get(i)) == null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same first-free-slot scan as placeInSlot, but returns false when no slot is null and the gem
     * is not stored.
     */
    public boolean addGem(GemItem gem) {
        for (int i = 0, n = slots.size(); i < n; i++) {
            if (((GemItem) slots.get(i)) != null) {
                continue;
            }
            slots.set(i, gem);
            return true;
        }
        return false;
    }
}
