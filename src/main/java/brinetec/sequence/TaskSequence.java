/*
 * Walks a quest's dialog entries in order. It hands the first unfinished entry a step that calls
 * run again, and once every entry is done it notifies onFinish with the quest. Progress through
 * the list depends on each entry's done flag being set.
 */
package brinetec.sequence;

import brinetec.base.Element;
import brinetec.view.Listener;
import brinetec.guide2.Quest;
import brinetec.guide2.QuestReward;
import brinetec.util.InputState;

public final class TaskSequence extends Element {
	public Quest entry = (Quest) TaskSequence.nullElement;
	public Listener onFinish;

	// Applies the first unfinished entry; its step calls run() again once that entry completes.
	public final void run() {
		InputState.deactivate();
		int size = this.entry.dialogs.size();
		int i = 0;
		while (i < size) {
			QuestReward unit = (QuestReward) this.entry.dialogs.get(i);
			if (unit.done) {
				i++;
			} else {
				SequenceStep step = new SequenceStep();
				step.owner = this;
				step.stage = 0;
				unit.apply(step);
				return;
			}
		}
		// An empty dialog list reaches this point at once. run itself never reactivates input
		// after deactivating it.
		if (onFinish != null) {
			onFinish.onComplete(this.entry);
		}
	}
}
