/*
 * Data for one reward tile: an item key, its amount, and a flag for an empty slot.
 */
package brinetec.result2;

import brinetec.base.Element;

public final class RankEntry extends Element {

    public int key;

    public int amount;

    public boolean empty;

    /**
     * Constructor
     */
    public RankEntry() {
    }

}
