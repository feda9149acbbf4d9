/*
 * Holds one display row: a stat's label, its current value and its next-level value.
 */
package brinetec.gem2;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class StatRow extends Element {
    public TextString label;
    public TextString value;
    public TextString nextValue;
}
