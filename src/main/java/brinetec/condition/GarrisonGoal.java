/*
 * Ready while attribute 6 of the player data is at least target. No progress of its own is kept,
 * so nothing is saved or restored.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.MessageText;
import brinetec.util.TextString;

public final class GarrisonGoal extends ActionParser {
	public int target;
	public GameState2 player;

	public GarrisonGoal() {
		// Set to the null element first and then to the singleton, so later reads use live state.
		this.player = (GameState2) GarrisonGoal.nullElement;
		this.mode = 220;
		this.player = GameState2.getInstance();
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return (this.player.playerData.attributes.get(6) >= this.target);
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		TextString message = MessageText.findMessage(1420093);
		// Shows the current attribute value, not the target.
		TextString amountText = TextString.ofInt(this.player.playerData.attributes.get(6));
		return message.replaceAll(this.player.placeholder0, amountText);
	}
}
