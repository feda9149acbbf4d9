/*
 * Breeding cell whose state sits in a five-slot SecureIntList: slot 0 holds the cooldown end time,
 * 1 the pet id, 2 the star level, 3 the occupied flag and 4 the active flag. The setters store
 * flags as 1 or 0, and the getters read any non-zero value as true. index is the cell's zero-based
 * position, set by VillageData.loadCells.
 */
package brinetec.village4;

import brinetec.base.Element;
import brinetec.util.SecureIntList;

public final class PetCell extends Element {
    public SecureIntList slots = new SecureIntList();

    public int index;

    public PetCell() {
        // The size of 5 must be set before any getter or setter touches slots 0 to 4.
        this.slots.setSize(5);
    }

    public final int getCdEndTime() {
        return this.slots.get(0);
    }

    public final void setCdEndTime(int value) {
        this.slots.set(0, value);
    }

    public final int getPId() {
        return this.slots.get(1);
    }

    public final void setPId(int value) {
        this.slots.set(1, value);
    }

    public final void setOccupied(boolean occupied) {
        if (occupied) {
            this.slots.set(3, 1);
        } else {
            this.slots.set(3, 0);
        }
    }
    
    public final void setStarLevel(int value) {
        this.slots.set(2, value);
    }
    
    public final void setActive(boolean active) {
        if (active) {
            this.slots.set(4, 1);
        } else {
            this.slots.set(4, 0);
        }
    }

    public final boolean isOccupied() {
        return this.slots.get(3) != 0;
    }
    
    public final boolean isActive() {
        return this.slots.get(4) != 0;
    }
}
