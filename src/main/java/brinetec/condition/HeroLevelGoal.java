/*
 * Compares the profile's record count with target. Nothing is stored, so handle does nothing and
 * getEvent returns null.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class HeroLevelGoal extends ActionParser {
	public int target;
	public GameState2 player = (GameState2) HeroLevelGoal.nullElement;

	public HeroLevelGoal() {
		this.mode = 200;
		this.player = GameState2.getInstance();
	}

	@Override
	public final void handle(DataNode n) {
	}

	@Override
	public final boolean isReady() {
		return player.profile.records.count >= target;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		// Read once and used for the first placeholder, so the text shows the current count first
		// and then the target.
		int count = player.profile.records.count;
		TextString result = MessageText.findMessage(1420113);
		TextString arg1 = TextString.ofInt(count);
		TextString arg2 = TextString.ofInt(target);
		return result.replaceAll(player.placeholder0, arg1).replaceAll(player.placeholder1, arg2);
	}
}
