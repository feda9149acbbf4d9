/*
 * Ready when the level id appears in either the done or the open guide ids of the mission state.
 * Nothing is stored, and getArgs shows the id.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class TroopsSentGoal extends ActionParser {
	public int level;

	public TroopsSentGoal() {
		this.mode = 251;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		GameState2 player = GameState2.getInstance();
		// doneGuides is checked first; a match in either list is enough.
		return (GuideManager.containsGuideId(player.missionState.doneGuides, this.level)
				|| GuideManager.containsGuideId(player.missionState.guides, this.level));
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		GameState2 player = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420089);
		TextString levelText = TextString.ofInt(this.level);
		return message.replaceAll(player.placeholder0, levelText);
	}
}
