package brinetec.escort;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.TextString;

/**
 * Escort NPC table entry with its base reward values.
 */
public final class NpcEntry extends Element {

    /** Index within the NPC table. */
    public int index;
    /** Base money of this NPC. */
    public int baseMoney;
    /** Base reputation awarded. */
    public int reputation;
    /** Minimum money. */
    public int minMoney;
    /** Duration of the escort. */
    public int duration;
    /** Probability value. */
    public int probability;
    /** NPC entry display name (looked up from the name table). */
    public final TextString getName() {
        GameState2 game = GameState2.getInstance();
        int idx = this.getIndex();
        // The table is read at getIndex(), not at index, so it must hold entries from 161 onward.
        return game.buildingNameTable.getName(idx);
    }

    /** Display index for text lookups (= index + 161). */
    public final int getIndex() {
        // Example: index 0 gives 161, and index 4 gives 165.
        return this.index + 161;
    }
}
