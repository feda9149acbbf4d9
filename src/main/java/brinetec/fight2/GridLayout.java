/*
 * Node holding a cost so far, an estimate and their sum, plus a parent link that starts as the
 * null element until assigned.
 */
package brinetec.fight2;

import brinetec.base.Element;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

/**
 * A* 路径节点：显式维护 parent（可回溯）与 cost。
 */
public final class GridLayout extends Element {
    public int offset;
    public int stride;
    public int distance;
    public int estimate;
    public GridLayout root;

    public GridLayout() {
        root = (GridLayout) GridLayout.nullElement;
    }

    public final int total() {
        return distance + estimate;
    }

    public final TextString key(int i) {
        // Text of stride * i + offset: stride 10, offset 3 and i = 4 give 43.
        return TextString.ofInt(stride * i + offset);
    }

    /**
     * heuristic(2, 5, 1) gives (3 + 4) * 10 = 70.
     */
    public static int heuristic(int i, int i2, int i3) {
        return (MathUtil.abs(i2 - i) + MathUtil.abs(i3 - i2)) * 10;
    }
}
