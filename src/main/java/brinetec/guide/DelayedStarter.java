/*
 * Quest reward of type 15 that, when applied, marks itself done and starts a RetreatTask on the
 * guide layer, passing on the flag and level set by configure and the listener to notify when the
 * task closes.
 */
package brinetec.guide;

import brinetec.util.TextString;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;

public final class DelayedStarter extends QuestReward {
    public boolean flag;
    public int level;

    public DelayedStarter() {
        type = 15;
    }

    @Override
    public final void apply(Listener target) {
        done = true;
        handler = target;
        RetreatTask task = new RetreatTask();
        task.waitFlag = flag;
        task.level = level;
        task.target = target;
        task.game.guideLayer.add(task, null);
    }

    public final void configure(boolean flag, int level) {
        this.flag = flag;
        this.level = level;
    }

    @Override
    public final TextString toText() {
        return null;
    }
}
