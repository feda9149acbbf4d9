/*
 * Quest reward of type 15. Its apply marks it done, records the owner as handler and passes that
 * owner to the pushed task as its target listener.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

// Reward that pushes a WaitForTargetTask onto the sub layer
public final class WalkStartTask
        extends QuestReward {
    public WalkStartTask() {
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
        WaitForTargetTask t = new WaitForTargetTask();
        t.target = owner;
        t.game.subLayer.push(t, null);
    }
}
