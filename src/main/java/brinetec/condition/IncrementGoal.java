/*
 * Counts toward target by arbitrary amounts and saves and restores progress under "totalCount".
 * The goal is ready once progress reaches target, and getArgs shows progress and target through
 * the two placeholders.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class IncrementGoal extends ActionParser {
	public int target;
	public int progress;

	public IncrementGoal() {
		this.mode = 230;
	}

	@Override
	public final void handle(DataNode node) {
		this.progress = node.getInt(new TextString("totalCount"));
	}

	@Override
	public final boolean isReady() {
		return (this.progress >= this.target);
	}

	/**
	 * Adds amount only while below target and clamps any overshoot. For example, progress 8,
	 * target 10 and amount 5 gives 13, which is clamped to 10, and the call returns true. An
	 * amount of 0 below target still returns true.
	 */
	public final boolean addProgress(int amount) {
		boolean result = false;
		if (this.progress < this.target) {
			this.progress += amount;
			if (this.progress > this.target) {
				this.progress = this.target;
			}
			result = true;
		}
		return result;
	}

	@Override
	public final DataNode getEvent() {
		DataNode node = new DataNode();
		node.putInt(new TextString("totalCount"), this.progress);
		return node;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420105);
		TextString progressText = TextString.ofInt(this.progress);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, progressText).replaceAll(state.placeholder1, targetText);
	}
}
