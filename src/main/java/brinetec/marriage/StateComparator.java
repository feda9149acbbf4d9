/*
 * Orders RingEntry items so non-wedding entries come first, newest chatTime first, followed by
 * wedding entries, latest wsTime first. An entry counts as a wedding when its type equals the
 * shared weddingType text. For example, chatTimes 100 and 200 give 100, which places the 200 entry
 * earlier.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.registry.Sorter;

public final class StateComparator extends Sorter {

    @Override
    public final int compare(Element a, Element b) {
        GameState2 state = GameState2.getInstance();
        RingEntry ring1 = (RingEntry) a;
        RingEntry ring2 = (RingEntry) b;

        // Both weddings - descending by wedding start time
        if (state.lifeSkillState.weddingType.equalsText(ring1.type) &&
            state.lifeSkillState.weddingType.equalsText(ring2.type)) {
            return ring2.wsTime - ring1.wsTime;
        }

        // Weddings after non-weddings
        if (state.lifeSkillState.weddingType.equalsText(ring1.type)) return 1;
        if (state.lifeSkillState.weddingType.equalsText(ring2.type)) return -1;

        // Both non-weddings - descending by chat time
        return ring2.chatTime - ring1.chatTime;
    }
}
