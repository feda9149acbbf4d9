/*
 * Totals level-up bonuses from a table of level ranges.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.ObjectList;

public final class BonusCalculator extends Element {
    public ObjectList ranges;

    public BonusCalculator() {
        ranges = null;
        ranges = new ObjectList();
    }

    /**
     * Sums the bonus for each of the next count levels above the base level, which is player
     * attribute 10, using the first range that contains each level. Example: base 4 and count 2
     * with ranges 1-5 (bonus 10) and 6-0 (bonus 20) cover levels 5 and 6, giving 30. A count of 0
     * returns 0, and every level in the span must match a range.
     */
    public final int sumBonus(int count) {
        GameState2 state = GameState2.getInstance();
        int bonus = 0;
        int baseLevel = state.playerData.attributes.get(10);

        for (int i = 0; i < count; i++) {
            int rangeCount = ranges.size();
            LevelBonusRange matched = null;
            for (int j = 0; j < rangeCount; j++) {
                LevelBonusRange candidate = (LevelBonusRange) ranges.get(j);
                // a maxLevel of 0 means the range has no upper bound
                if (baseLevel + i + 1 >= candidate.minLevel && (baseLevel + i + 1 <= candidate.maxLevel || candidate.maxLevel == 0)) {
                    matched = candidate;
                    break;
                }
            }
            bonus += matched.bonus;
        }
        return bonus;
    }
}
