/*
 * Applying the reward marks it done, keeps the listener, and adds to the guide layer a
 * SkillCheckTask whose startLevel is minLevel and whose callback is that listener.
 */
package brinetec.guide;

public final class SkillCheckTaskLauncher extends brinetec.guide2.QuestReward {

	public int minLevel;

	public SkillCheckTaskLauncher() {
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
		SkillCheckTask task = new SkillCheckTask();
		task.startLevel = this.minLevel;
		task.callback = callback;
		task.client.guideLayer.add(task, null);
	}
}
