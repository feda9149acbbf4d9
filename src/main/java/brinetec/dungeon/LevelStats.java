/*
 * Plain holder of a level's counters and its entries registry, with no logic.
 */
package brinetec.dungeon;

import brinetec.base.Element;
import brinetec.registry.ObjectRegistry;

public final class LevelStats extends Element {
    public int index;
    public int total;
    public int limit;
    public int current;
    public int maxCount;
    public ObjectRegistry entries = null;
}
