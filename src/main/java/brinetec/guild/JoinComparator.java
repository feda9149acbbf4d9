/*
 * Orders MemberDetail by position ascending, and by exp ascending when positions are equal. Both
 * arguments must be MemberDetail or the casts fail.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class JoinComparator extends Sorter {
    @Override
    public final int compare(Element a, Element b) {
        MemberDetail da = (MemberDetail) a;
        MemberDetail db = (MemberDetail) b;

        if (da.position == db.position) {
            return da.exp - db.exp;
        }

        return da.position - db.position;
    }
}
