/*
 * Quest reward (type 15) whose apply marks it done, keeps the listener and adds a QuestTask guide
 * to the sub layer, passing enabled, count and limit as useSpecial, slot and minHealth.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class ConfigTask extends QuestReward {

    public boolean enabled;

    public int count;

    public int limit;

    {
        type = 15;
    }

    @Override
    public final TextString toText() {
        return null;
    }

    @Override
    public final void apply(Listener listener) {
        done = true;
        handler = listener;
        QuestTask task = new QuestTask();
        task.useSpecial = enabled;
        task.slot = count;
        task.minHealth = limit;
        task.callback = listener;
        task.context.subLayer.addView(task, null);
    }

    /**
     * Sets count to 0 whatever it held before; only p1 and p2 are taken from the caller.
     */
    public final void configure(boolean p1, int p2) {
        enabled = p1;
        count = 0;
        limit = p2;
    }

}
