/*
 * Counts toward target one step at a time through advance; getEvent persists progress under
 * "totalCount" and handle restores it. The goal is ready when progress reaches target, and getArgs
 * fills placeholder0 with progress and placeholder1 with target.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class CultivateGoal extends ActionParser {
	public int target;
	public int progress;

	public CultivateGoal() {
		this.mode = 190;
	}

	@Override
	public final void handle(DataNode n) {
		this.progress = n.getInt(new TextString("totalCount"));
	}

	@Override
	public final boolean isReady() {
		return progress >= target;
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
		TextString message = MessageText.findMessage(1420099);
		TextString progressText = TextString.ofInt(this.progress);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, progressText).replaceAll(state.placeholder1, targetText);
	}

	/**
	 * Returns true only when a step was taken. At or above target, progress stays put and the call
	 * returns false, so repeated calls stop at target.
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
