/*
 * Applying the reward marks it done, keeps the listener as its handler, and adds a GatherTask2
 * holding that same listener to the task's guide layer.
 */
package brinetec.guide;

public final class BasicTaskLauncher extends brinetec.guide2.QuestReward {

	public BasicTaskLauncher() {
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
		GatherTask2 task = new GatherTask2();
		task.callback = callback;
		task.context.guideLayer.add(task, null);
	}
}
