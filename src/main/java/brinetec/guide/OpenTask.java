/*
 * Quest reward (type 15) whose apply marks it done, keeps the listener and adds an InteractTask2
 * guide to the sub layer, with targetId set to mode and callback to the listener.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class OpenTask extends QuestReward {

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
        InteractTask2 task = new InteractTask2();
        task.callback = listener;
        task.targetId = mode;
        task.context.subLayer.addView(task, null);
    }

}
