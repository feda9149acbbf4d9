/*
 * Holds an inclusive integer range in a two-slot list, with slot 0 as the minimum and slot 1 as
 * the maximum. parseRange fills both slots from a "min|max" string, and isInRange compares the
 * time from the game state's calendarEnd against them.
 */
package brinetec.config3;

import brinetec.config.GameState2;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;
import brinetec.base.Element;

public final class IntRange extends Element {

    /** Bounds array [min, max] */
    public SecureIntList bounds;

    public IntRange() {
        super();
        this.bounds = new SecureIntList();
        bounds.setSize(2);
    }

    /**
     * Get minimum bound
     */
    public final int getMin() {
        return bounds.get(0);
    }

    /**
     * Get maximum bound
     */
    public final int getMax() {
        return bounds.get(1);
    }

    /**
     * Parse range string like "5|20"
     */
    public final void parseRange(TextString str) {
        ObjectList parts = str.split('|');
        int min = ((TextString) parts.get(0)).toInt();
        bounds.set(0, min);
        int max = ((TextString) parts.get(1)).toInt();
        bounds.set(1, max);
    }

    /**
     * Check if the current time is in range
     */
    public final boolean isInRange() {
        GameState2 s = GameState2.getInstance();
        int now = s.calendarEnd.now();
        int min = getMin();
        int max = getMax();
        // Both ends count as inside: for range 5|20, a time of 5 or 20 returns true and 21 returns
        // false.
        return now >= min && now <= max;
    }
}
