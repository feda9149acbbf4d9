/*
 * Ready while attribute 12 of the singleton's player data reaches target, read fresh on each
 * check. Nothing is saved, and getArgs shows only the target.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class TechGoal extends ActionParser {
	public int target;

	public TechGoal() {
		this.mode = 500;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return GameState2.getInstance().playerData.attributes.get(12) >= this.target;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420107);
		TextString targetText = TextString.ofInt(this.target);
		return message.replaceAll(state.placeholder0, targetText);
	}
}
