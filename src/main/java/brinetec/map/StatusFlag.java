/*
 * Holds a level number and an enabled switch.
 */
package brinetec.map;

import brinetec.base.Element;

public final class StatusFlag extends Element {
    public int level;
    public boolean enabled;
}
