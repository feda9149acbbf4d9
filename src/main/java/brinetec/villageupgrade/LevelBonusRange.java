/*
 * Levels from minLevel to maxLevel, both inclusive, that earn bonus in BonusCalculator.sumBonus.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;

public final class LevelBonusRange extends Element {
    public int bonus;
    public int minLevel;
    public int maxLevel;

    public LevelBonusRange() {
        bonus = 0;
        minLevel = 0;
        maxLevel = 0;
    }
}
