/*
 * Orders SysMessageItems by dateline by returning left minus right. For example, 100 against 250
 * gives -150, so the older item sorts first in an ascending sort.
 */
package brinetec.sysmsg;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class DatelineComparator extends Sorter {

    @Override
    public final int compare(Element a, Element b) {
        SysMessageItem left = (SysMessageItem) a;
        SysMessageItem right = (SysMessageItem) b;
        return left.dateline - right.dateline;
    }
}
