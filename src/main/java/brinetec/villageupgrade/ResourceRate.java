/*
 * Cost rule read by ResourceCalculator.computeAmount: each started block of unitSize units costs
 * perUnit.
 */
package brinetec.villageupgrade;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class ResourceRate extends Element {
    public TextString key;
    public int perUnit;
    public int unitSize;

    public ResourceRate() {
        key = null;
        perUnit = 0;
        unitSize = 0;
    }
}
