package brinetec.activity;

import brinetec.base.Element;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

/**
 * Single daily target activity entry.
 */
public final class RewardEntry extends Element {

    /**
     * Counters array:
     * [0] timesMax - Maximum times this activity counts
     * [1] score - Points awarded per completion
     * [2] currentCount - Current completion progress
     */
    public SecureIntList counters;

    public TextString item;
    public TextString name;

    /**
     * Holds the loaded "index" minus 101, as set by ActivityManager.loadRewards.
     */
    public int index;

    /**
     * All three counter slots must exist before any get or set. They start at zero until loaded.
     */
    public RewardEntry() {
        this.counters = new SecureIntList();
        this.counters.setSize(3);
    }

    public final int getTimesMax() {
        return this.counters.get(0);
    }

    public final void setCount(int value) {
        this.counters.set(2, value);
    }

    public final int getScore() {
        return this.counters.get(1);
    }

    public final int getCount() {
        return this.counters.get(2);
    }
}
