/*
 * Quest reward of type 15; applying it marks it done, keeps the listener as handler, and opens a
 * FollowTask overlay that reports back through that listener.
 */
package brinetec.guide;

public final class PathStarter extends brinetec.guide2.QuestReward {

    public PathStarter() {
        this.type = 15;
    }

    @Override public final brinetec.util.TextString toText() {
        return null;
    }

    @Override public final void apply(brinetec.view.Listener listener) {
        this.done = true;
        this.handler = listener;
        FollowTask task = new FollowTask();
        task.callback = listener;
        task.context.subLayer.openChild(task, null);
    }
}
