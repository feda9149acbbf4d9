/*
 * Plain holder of an enabled flag and a count.
 */
package brinetec.dungeon;

import brinetec.base.Element;

public final class Settings extends Element {
    public boolean enabled;
    public int count;
}
