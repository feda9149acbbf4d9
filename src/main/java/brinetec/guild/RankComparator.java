/*
 * Orders MemberInfo by rank ascending, so a lower rank sorts first. Both arguments must be
 * MemberInfo.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class RankComparator extends Sorter {
    @Override
    public final int compare(Element a, Element b) {
        MemberInfo ma = (MemberInfo) a;
        MemberInfo mb = (MemberInfo) b;
        return ma.rank - mb.rank;
    }
}
