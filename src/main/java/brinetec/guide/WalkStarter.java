/*
 * Quest reward of type 15; applying it marks it done and opens an IdleTask for targetId on the sub
 * layer, reporting back through the given listener.
 */
package brinetec.guide;

public final class WalkStarter extends brinetec.guide2.QuestReward {
    public int targetId;

    public WalkStarter() {
        this.type = 15;
    }

    @Override public final brinetec.util.TextString toText() {
        return null;
    }

    @Override public final void apply(brinetec.view.Listener listener) {
        this.done = true;
        this.handler = listener;
        IdleTask task = new IdleTask();
        task.targetId = this.targetId;
        task.callback = listener;
        task.context.subLayer.openChild(task, null);
    }
}
