/*
 * Quest reward (type 15) whose apply marks it done, keeps the listener and adds a WalkTask3 to the
 * game's sub layer with targetId set to mode and onDone to the listener.
 */
package brinetec.guide;

import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class LaunchTask extends QuestReward {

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
        WalkTask3 task = new WalkTask3();
        task.targetId = this.mode;
        task.onDone = listener;
        task.game.subLayer.addView(task, null);
    }

}
