/*
 * Quest reward (type 15) whose apply marks it done, keeps the listener and adds a WalkTask2 guide
 * to the sub layer, with npcId set to mode and callback to the listener.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class StartTask extends QuestReward {

    public int mode;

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
        WalkTask2 task = new WalkTask2();
        task.npcId = mode;
        task.callback = listener;
        task.context.subLayer.addView(task, null);
    }

}
