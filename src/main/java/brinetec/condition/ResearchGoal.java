/*
 * Ready while attribute 7 of the singleton's player data is at least target. No state is kept, and
 * getArgs shows only the target.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class ResearchGoal extends ActionParser {
	public int target;

	public ResearchGoal() {
		this.mode = 41;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		// The attribute is read fresh on each call, so readiness follows its live value.
		return (GameState2.getInstance().playerData.attributes.get(7) >= this.target);
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420094);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, targetText);
	}
}
