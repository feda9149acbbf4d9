/*
 * Ready when either the singleton's life skill state is loaded or markDone has set done. Nothing
 * is persisted.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class ToggleGoal extends ActionParser {
	public boolean done;

	public ToggleGoal() {
		this.mode = 600;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return GameState2.getInstance().lifeSkillState.loaded || this.done;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		return MessageText.findMessage(1420116);
	}

	/**
	 * Returns true only on the first call. Even while done is false, isReady can already be true
	 * through the loaded flag.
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
