/*
 * Pairs a tech definition with a level kept in slot 0 of a five-slot SecureIntList; getLevel and
 * setLevel read and write only that slot.
 */
package brinetec.tech;

import brinetec.base.Element;
import brinetec.util.SecureIntList;

public final class TechEntry extends Element {
    public TechDef def;
    public SecureIntList levels;

    public TechEntry() {
        this.levels = new SecureIntList();
        this.levels.setSize(5);
    }

    public final int getLevel() {
        int index = 0;
        return this.levels.get(index);
    }

    public final void setLevel(int value) {
        int index = 0;
        this.levels.set(index, value);
    }
}
