/*
 * Quest reward of type 15 that, when applied, marks itself done and puts a CollectTask on the
 * guide layer, with slot as its building key, level as the mode that picks the crop list entry,
 * and the listener to notify.
 */
package brinetec.guide;

import brinetec.util.TextString;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;

public final class HarvestStarter extends QuestReward {
    public int slot;
    public int level;

    public HarvestStarter() {
        type = 15;
    }

    @Override
    public final void apply(Listener target) {
        this.done = true;
        this.handler = target;
        CollectTask task = new CollectTask();
        task.slotId = this.slot;
        task.mode = this.level;
        task.target = target;
        task.game.guideLayer.add(task, null);
    }

    @Override
    public final TextString toText() {
        return null;
    }
}
