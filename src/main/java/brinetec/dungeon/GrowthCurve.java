/*
 * Computes a capped linear stat: baseValue plus growthRate per level, e.g. 10 + 3*5 = 25, then
 * held to cap.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.util.MathUtil;

public final class GrowthCurve extends Element {
    public int typeId;
    public int baseValue;
    public int growthRate;
    public int cap;

    public final int valueAt(int level) {
        int value = baseValue + growthRate * level;
        return MathUtil.min(cap, value);
    }
}
