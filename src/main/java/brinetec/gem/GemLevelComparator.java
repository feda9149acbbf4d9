/*
 * Compares two gem formulas by required level and returns the difference: levels 10 and 25 give
 * -15.
 */
package brinetec.gem;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class GemLevelComparator extends Sorter {
    @Override
    public final int compare(Element left, Element right) {
        GemFormula leftFormula = (GemFormula) left;
        GemFormula rightFormula = (GemFormula) right;

        return leftFormula.reqLevel - rightFormula.reqLevel;
    }
}
