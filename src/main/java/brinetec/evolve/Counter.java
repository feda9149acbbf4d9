/*
 * Holds one counted value in slot 0 of a one-element SecureIntList, read and written through
 * getValue and setValue, and offers a static lookup of a StuffInfo in the gift store's slots keyed
 * by the id's decimal text.
 */
package brinetec.evolve;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class Counter extends Element {
    public int id;
    public SecureIntList values;

    public Counter() {
        this.values = new SecureIntList();
        // A size of one makes index 0 valid before any setValue call.
        this.values.setSize(1);
    }

    /**
     * Looks up giftStore.slots with the id converted to text.
     */
    public static StuffInfo getStuff(int id) {
        GameState2 gs = GameState2.getInstance();
        TextString key = TextString.ofInt(id);
        return (StuffInfo) gs.giftStore.slots.getValue(key);
    }

    public final int getValue() {
        return this.values.get(0);
    }

    public final void setValue(int val) {
        this.values.set(0, val);
    }
}
