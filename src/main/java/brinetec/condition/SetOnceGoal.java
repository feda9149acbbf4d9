/*
 * Ready after markDone sets done. handle and getEvent keep no saved state, and getArgs returns a
 * fixed message.
 */
package brinetec.condition;

import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class SetOnceGoal extends ActionParser {
	public boolean done;

	public SetOnceGoal() {
		this.mode = 30;
	}

	@Override
	public final void handle(DataNode n) {
	}

	@Override
	public final boolean isReady() {
		return this.done;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		return MessageText.findMessage(1420114);
	}

	/**
	 * Only the first call flips done and returns true; repeated calls return false.
	 */
	public final boolean markDone() {
		boolean result = false;
		if (!this.done) {
			this.done = true;
			result = true;
		}
		return result;
	}
}
