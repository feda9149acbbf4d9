/*
 * Checks whether the id held in level is currently present in the mission state. The range of the
 * id picks between the open guide ids and the active script groups. Nothing is stored, and getArgs
 * shows the id.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.MessageText;
import brinetec.scripts.NpcScript;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class TroopsAtLevelGoal extends ActionParser {
	public int level;

	public TroopsAtLevelGoal() {
		this.mode = 250;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		GameState2 player = GameState2.getInstance();
		// below 60000 the id must be an open guide id, below 61000 a script's map id; higher ids always pass
		if (this.level < 60000) {
			if (!GuideManager.containsGuideId(player.missionState.guides, this.level)) {
				return false;
			}
		} else if (this.level < 61000) {
			// For example, level 60500 passes only if some active group has mapId 60500. Each
			// element is cast to NpcScript.
			ObjectList scripts = player.missionState.activeGroups;
			int levelId = this.level;
			int size = scripts.size();
			boolean found = false;
			for (int i = 0; i < size; i++) {
				if (((NpcScript) scripts.get(i)).mapId == levelId) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		GameState2 player = GameState2.getInstance();
		TextString message = MessageText.findMessage(1420092);
		TextString levelStr = TextString.ofInt(this.level);
		return message.replaceAll(player.placeholder0, levelStr);
	}
}
