/*
 * Quest reward of type 15 that, when applied, marks itself done and puts a SowTask on the guide
 * layer, with level as the building key and the listener to notify on close.
 */
package brinetec.guide;

import brinetec.util.TextString;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;

public final class SowStarter extends QuestReward {
    public int level;

    public SowStarter() {
        this.type = 15;
    }

    @Override
    public final void apply(Listener target) {
        this.done = true;
        this.handler = target;
        SowTask st = new SowTask();
        st.slotId = this.level;
        st.target = target;
        st.game.guideLayer.add(st, null);
    }

    @Override
    public final TextString toText() {
        return null;
    }
}
