/*
 * Tracks a counted goal that is ready once progress reaches target. Progress moves only through
 * addProgress, which clamps at target, and getEvent and handle save and restore it under the
 * "totalCount" key. getArgs fills a looked-up message with the current and target counts.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class AddProgressGoal extends ActionParser {
	public int target;
	public int progress;

	public AddProgressGoal() {
		this.mode = 270;
	}

	@Override
	public final void handle(DataNode n) {
		this.progress = n.getInt(new TextString("totalCount"));
	}

	@Override
	public final boolean isReady() {
		return progress >= target;
	}

	/**
	 * Adds n only while below target and reports whether it did. For example, progress 3, target 5
	 * and n 4 gives 7, which is clamped to 5, and the call returns true; a later call returns
	 * false.
	 */
	public final boolean addProgress(int n) {
		boolean result = false;
		if (this.progress < this.target) {
			this.progress += n;
			if (this.progress > this.target) {
				this.progress = this.target;
			}
			result = true;
		}
		return result;
	}

	@Override
	public final DataNode getEvent() {
		DataNode n = new DataNode();
		n.putInt(new TextString("totalCount"), this.progress);
		return n;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420119);
		TextString progressText = TextString.ofInt(this.progress);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, progressText).replaceAll(state.placeholder1, targetText);
	}
}
