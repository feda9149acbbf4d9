/*
 * Orders attack records by timestamp for the village attack list. compare returns the difference,
 * e.g. 100 against 160 gives -60, so the earlier record compares lower.
 */
package brinetec.village14;

import brinetec.base.Element;
import brinetec.fo.AttackRecord;
import brinetec.registry.Sorter;

// attack record sorter
public final class VillageCpComparator extends Sorter {
    @Override
    public final int compare(Element first, Element second) {
        AttackRecord aCpRecord = (AttackRecord) first;
        AttackRecord bCpRecord = (AttackRecord) second;
        return aCpRecord.timestamp - bCpRecord.timestamp;
    }
}
