/*
 * Readiness mirrors the hidden flag of the singleton's pvp state. The display text is the config
 * label from its network request, returned as is, and nothing is stored.
 */
package brinetec.condition;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.util.TextString;

public final class ResourceGoal extends ActionParser {

	public ResourceGoal() {
		this.mode = 700;
	}

	@Override
	public final void handle(DataNode node) {
	}

	@Override
	public final boolean isReady() {
		return GameState2.getInstance().pvpState.hidden;
	}

	@Override
	public final DataNode getEvent() {
		return null;
	}

	@Override
	public final TextString getArgs() {
		return GameState2.getInstance().netRequest.config.label;
	}
}
