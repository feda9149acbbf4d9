/*
 * Linear level formula: multiplier 3, offset 2 and level 4 evaluate to 14.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;

public final class LinearFormula extends Element {
    public int offset;
    public int multiplier;

    public LinearFormula() {
        offset = 0;
        multiplier = 0;
    }

    public final int evaluate(int level) {
        return multiplier * level + offset;
    }
}
