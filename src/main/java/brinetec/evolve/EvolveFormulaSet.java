/*
 * Loads the evolution formula set from a data node. It reads two prices and a "Formula" array, and
 * turns each array element into a FormulaEntry holding its id, its color and one Requirement for
 * each of seven stat keys. Each entry is then stored in formulas under its color. load returns
 * true only when the node and its array both exist.
 */
package brinetec.evolve;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.pet.StoreUtil;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class EvolveFormulaSet extends Element {
    public int stuffFbPrice;
    public int yueLiFbPrice;
    public ObjectMap formulas;

    public EvolveFormulaSet() {
        this.formulas = null;
        this.formulas = new ObjectMap();
    }

    public final boolean load(DataNode node) {
        int i = 0;
        boolean result = false;

        if (node != null) {
            // One key text is reused for the top-level lookups; setValue replaces its text before
            // each read.
            TextString scratch = new TextString();

            scratch.setValue("StuffFBPrice");
            this.stuffFbPrice = node.getInt(scratch);

            scratch.setValue("YueLiFBPrice");
            this.yueLiFbPrice = node.getInt(scratch);

            scratch.setValue("Formula");
            DataArray formulaArray = node.getArray(scratch);

            if (formulaArray != null) {
                int count = formulaArray.size();
                for (i = 0; i < count; i++) {
                    DataNode fn = formulaArray.getNode(i);
                    FormulaEntry entry = new FormulaEntry();

                    // A fresh key text per entry. Each parseRequirements call reads its value
                    // through s before s is changed again.
                    TextString s = new TextString();
                    s.setValue("giftFormulaId");
                    entry.giftFormulaId = fn.getString(s);
                    
                    s.setValue("color");
                    entry.color = fn.getInt(s);
                    
                    // Each of the seven stat keys adds one Requirement to entry.requirements,
                    // stored under the type Equipment.typeFromFlags gives for that key.
                    s.setValue("PF");
                    entry.parseRequirements(s, fn);
                    
                    s.setValue("PG");
                    entry.parseRequirements(s, fn);
                    
                    s.setValue("FG");
                    entry.parseRequirements(s, fn);
                    
                    s.setValue("FF");
                    entry.parseRequirements(s, fn);
                    
                    s.setValue("JG");
                    entry.parseRequirements(s, fn);
                    
                    s.setValue("JF");
                    entry.parseRequirements(s, fn);
                    
                    s.setValue("HP");
                    entry.parseRequirements(s, fn);
                    
                    // Entries are keyed by color, so a formula is found later by its color value.
                    StoreUtil.saveObject(this.formulas, entry.color, entry);
                }

                // An array that is present counts as success even when it has no elements.
                result = true;
            }
        }

        if (i != 0) {
            result = true;
        }
        return result;
    }
}
