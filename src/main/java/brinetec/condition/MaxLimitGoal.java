/*
 * Holds a value and a limit that starts at 2000000000. lowerLimit can only reduce the limit, and
 * the goal is ready once limit is at or below value. getArgs shows only the value.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class MaxLimitGoal extends ActionParser {
	public int value;
	public int limit;

	public MaxLimitGoal() {
		this.mode = 20;
		this.limit = 2000000000;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return (this.limit <= this.value);
	}

	/**
	 * Succeeds only while the goal is not yet ready and newLimit is lower. For example, with value
	 * 10, lowerLimit(12) sets 12, and lowerLimit(9) sets 9 and makes the goal ready, after which
	 * every call returns false.
	 */
	public final boolean lowerLimit(int newLimit) {
		boolean result = false;
		if (this.limit > this.value && this.limit > newLimit) {
			this.limit = newLimit;
			result = true;
		}
		return result;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420117);
		TextString valueText = TextString.ofInt(this.value);
		return message.replaceAll(state.placeholder0, valueText);
	}
}
