/*
 * Orders chat messages by ascending date, returning the first message's date minus the second's.
 */
package brinetec.chat3;

import brinetec.base.Element;
import brinetec.registry.Sorter;

public final class ChatDateComparator extends Sorter {
    @Override
    public final int compare(Element obj1, Element obj2) {
        return ((ChatMessage)obj1).date - ((ChatMessage)obj2).date;
    }
}
