/*
 * Builds one formula's requirement set. For each stat key the node's text is split into parts,
 * which fill a Requirement with a minimum level and required stuff counts. That Requirement is
 * then saved under the stat's type.
 */
package brinetec.evolve;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.pet.StoreUtil;
import brinetec.battle7.Equipment;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class FormulaEntry extends Element {
    public int color;
    public TextString giftFormulaId;
    public ObjectMap requirements;

    public FormulaEntry() {
        this.requirements = null;
        this.requirements = new ObjectMap();
    }

    public final void parseRequirements(TextString key, DataNode n) {
        new TextString();
        TextString s = n.getString(key);

        Requirement req = new Requirement();
        // Parts are separated by ';': a lone value is the minimum level, "id|count" is a required stuff.
        ObjectList parts = s.split(';');

        int partCount = parts.size();
        for (int i = 0; i < partCount; i++) {
            TextString part = (TextString) parts.get(i);
            ObjectList segments = part.split('|');
            
            // For "30;101|2;102|1", minLevel becomes 30 and requiredStuffs maps "101" to "2" and
            // "102" to "1". If several lone values appear, the last one wins.
            if (segments.size() == 1) {
                req.minLevel = ((TextString) segments.get(0)).toInt();
            } else {
                TextString k = (TextString) segments.get(0);
                TextString v = (TextString) segments.get(1);
                // Id and count stay as text, and meetsRequirements converts them when checking.
                // Segments after the second are ignored.
                req.requiredStuffs.putValue(k, v);
            }
        }

        int type = Equipment.typeFromFlags(key);
        StoreUtil.saveObject(this.requirements, type, req);
    }
}
