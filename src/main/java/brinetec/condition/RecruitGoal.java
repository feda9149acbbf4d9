/*
 * Ready when progress reaches target, but no method here changes or persists progress: handle
 * ignores input and getEvent returns null.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class RecruitGoal extends ActionParser {
	public int target;
	public int progress;

	public RecruitGoal() {
		this.mode = 280;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return progress >= target;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		GameState2 state = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420115);
		TextString targetText = TextString.ofInt(this.target);
		// Only the target is substituted into the message.
		return message.replaceAll(state.placeholder0, targetText);
	}
}
