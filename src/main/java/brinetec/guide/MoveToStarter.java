/*
 * Quest reward of type 15; applying it marks it done and opens a MoveToTask overlay on the sub
 * layer that reports back to the listener.
 */
package brinetec.guide;

public final class MoveToStarter extends brinetec.guide2.QuestReward {

    public MoveToStarter() {
        this.type = 15;
    }

    @Override public final brinetec.util.TextString toText() {
        return null;
    }

    @Override public final void apply(brinetec.view.Listener listener) {
        this.done = true;
        this.handler = listener;
        MoveToTask task = new MoveToTask();
        task.callback = listener;
        task.context.subLayer.openChild(task, null);
        task.randomDelay = task.context.playerData.attributes.getCounter(7);
    }
}
