/*
 * Counts toward target in steps of one through advance and round-trips progress through the
 * "totalCount" key in getEvent and handle. The goal is ready once progress reaches target, and
 * getArgs shows progress through placeholder0 and target through placeholder1.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class TrainGoal extends ActionParser {
	public int target;
	public int progress;

	public TrainGoal() {
		this.mode = 260;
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
		TextString message = MessageText.findMessage(1420087);
		TextString progressText = TextString.ofInt(this.progress);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, progressText).replaceAll(state.placeholder1, targetText);
	}

	/**
	 * Returns true only when progress was below target and has been incremented. Once target is
	 * reached, calls return false and leave progress unchanged.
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
