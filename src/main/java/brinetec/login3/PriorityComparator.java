/*
 * Orders SortEntry elements by priority, highest first, by returning pb - pa.
 */
package brinetec.login3;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class PriorityComparator extends Sorter {

    public int compare(Element a, Element b) {

        SortEntry ea = (SortEntry) a;
        SortEntry eb = (SortEntry) b;

        int pa = ea.priority;
        int pb = eb.priority;

        return pb - pa;
    }

}
