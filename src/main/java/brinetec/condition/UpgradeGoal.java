/*
 * Counts toward target one at a time through advance. Progress is written under "totalCount" by
 * getEvent and read back by handle. The goal is ready once progress reaches target, and getArgs
 * fills placeholder0 with progress and placeholder1 with target.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class UpgradeGoal extends ActionParser {
	public int target, progress;

	public UpgradeGoal() {
		this.mode = 240;
	}

	@Override
	public final void handle(DataNode node) {
		this.progress = node.getInt(new TextString("totalCount"));
	}

	@Override
	public final boolean isReady() {
		return progress >= target;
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
		TextString message = MessageText.findMessage(1420109);
		TextString progressText = TextString.ofInt(this.progress);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, progressText).replaceAll(state.placeholder1, targetText);
	}

	/**
	 * Increments and returns true only below target. At target it returns false and changes
	 * nothing, so progress never exceeds target through this method.
	 */
	public final boolean advance() {
		boolean result = false;
		if (this.progress < this.target) {
			++this.progress;
			if (this.progress > this.target) {
				this.progress = this.target;
			}
			result = true;
		}
		return result;
	}
}
