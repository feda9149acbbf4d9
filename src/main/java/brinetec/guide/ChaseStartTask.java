/*
 * Quest reward of type 15. Its apply marks it done, keeps the owner as handler and pushes a new
 * ChaseTask onto the sub layer, with that owner as the task's listener.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ChaseStartTask
        extends QuestReward {
    public ChaseStartTask() {
        type = 15;
    }

    @Override
    public final TextString toText() {
        return null;
    }

    @Override
    public final void apply(Listener owner) {
        done = true;
        handler = owner;
        ChaseTask t = new ChaseTask();
        t.target = owner;
        t.game.subLayer.push(t, null);
    }
}
