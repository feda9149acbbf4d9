/*
 * Plain data element holding three integer counts and no behavior.
 */
package brinetec.city2;

import brinetec.base.Element;

public final class CounterData extends Element {

    public int xCount;
    public int yCount;
    public int zCount;
}
