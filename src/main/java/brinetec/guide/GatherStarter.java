/*
 * Quest reward of type 15 that, when applied, marks itself done and puts a GatherTask on the guide
 * layer, using level as the task's building key and the given listener as its completion target.
 */
package brinetec.guide;

import brinetec.util.TextString;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;

public final class GatherStarter extends QuestReward {
    public int level;

    public GatherStarter() {
        this.type = 15;
    }

    @Override
    public final void apply(Listener target) {
        this.done = true;
        this.handler = target;
        GatherTask gt = new GatherTask();
        gt.slotId = this.level;
        gt.target = target;
        gt.game.guideLayer.add(gt, null);
    }

    @Override
    public final TextString toText() {
        return null;
    }
}
