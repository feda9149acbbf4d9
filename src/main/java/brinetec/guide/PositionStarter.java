/*
 * Quest reward of type 15 that holds three integers set through setTarget. When applied, it opens
 * a FishTask on the sub layer, with the listener as the task's doneListener.
 */
package brinetec.guide;

public final class PositionStarter extends brinetec.guide2.QuestReward {
    public int targetX;
    public int targetY;
    public int targetZ;

    public PositionStarter() {
        this.type = 15;
    }

    @Override public final brinetec.util.TextString toText() {
        return null;
    }

    public final void setTarget(int x, int y, int z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    @Override public final void apply(brinetec.view.Listener listener) {
        this.done = true;
        this.handler = listener;
        FishTask task = new FishTask();
        // setTarget's first value becomes the task's targetId, and the next two become its targetX
        // and targetY.
        int gt = this.targetX;
        int zoneX = this.targetY;
        int zoneY = this.targetZ;
        task.targetId = gt;
        task.targetX = zoneX;
        task.targetY = zoneY;
        task.doneListener = listener;
        task.context.subLayer.openChild(task, null);
    }
}
