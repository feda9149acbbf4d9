/*
 * Orders chat messages by time: compare returns the second time minus the first. For example,
 * times 100 and 200 give 100, so the later message ranks first in an ascending sort.
 */
package brinetec.village39;

import brinetec.base.Element;
import brinetec.player.ChatMessage;
import brinetec.registry.Sorter;

public final class VillageMessageComparator extends Sorter {
    @Override
    public final int compare(Element element1, Element element2) {
        ChatMessage message1 = (ChatMessage) element1;
        return ((ChatMessage) element2).time - message1.time;
    }
}
