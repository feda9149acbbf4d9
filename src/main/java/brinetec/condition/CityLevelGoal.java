/*
 * Ready once the singleton's level reaches target. It keeps no progress, so handle ignores saved
 * data and getEvent returns null.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class CityLevelGoal extends ActionParser {
	public int target;

	public CityLevelGoal() {
		this.mode = 400;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return GameState2.getInstance().getLevel() >= this.target;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420097);
		TextString targetText = TextString.ofInt(this.target);
		// Only the target is shown, not the current level.
		return message.replaceAll(state.placeholder0, targetText);
	}
}
