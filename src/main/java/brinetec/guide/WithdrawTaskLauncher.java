/*
 * Applying the reward marks it done, keeps the listener, and adds a WithdrawSequenceTask carrying
 * that listener to the task's guide layer.
 */
package brinetec.guide;

public final class WithdrawTaskLauncher extends brinetec.guide2.QuestReward {

	public WithdrawTaskLauncher() {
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
		WithdrawSequenceTask task = new WithdrawSequenceTask();
		task.callback = callback;
		task.client.guideLayer.add(task, null);
	}
}
