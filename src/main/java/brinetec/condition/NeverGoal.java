/*
 * A condition that is never ready and has no state: handle ignores input, getEvent returns null
 * and getArgs returns a fixed message.
 */
package brinetec.condition;

import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class NeverGoal extends ActionParser {
	public NeverGoal() {
		this.mode = 1000;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return false;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		return MessageText.findMessage(1420106);
	}
}
