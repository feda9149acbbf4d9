/*
 * Applying the reward marks it done, keeps the listener, and adds to the guide layer a
 * DepositSequenceTask whose startX, startY and startZ are copied from regionId, level and slot.
 */
package brinetec.guide;

public final class DepositTaskLauncher extends brinetec.guide2.QuestReward {

	public int regionId;
	public int level;
	public int slot;

	public DepositTaskLauncher() {
		super();
		this.type = 15;
	}

	@Override
	public final brinetec.util.TextString toText() {
		return null;
	}

	@Override
	public final void apply(brinetec.view.Listener callback) {
		this.done = true;
		this.handler = callback;
		/* Queue the guided sequence task. */
		DepositSequenceTask task = new DepositSequenceTask();
		task.startX = this.regionId;
		task.startY = this.level;
		task.startZ = this.slot;
		task.callback = callback;
		task.client.guideLayer.add(task, null);
	}
}
