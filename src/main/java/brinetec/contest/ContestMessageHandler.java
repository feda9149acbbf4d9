/*
 * Reacts to responses: code 10800 starts the newFightState held by GameState2, other codes are
 * ignored, and onStep does nothing.
 */
package brinetec.contest;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;

public final class ContestMessageHandler extends Action {

	@Override
	public final void onResponse(Response res) {
		switch(res.code) {
			case 10800:
				GameState2.getInstance().newFightState.start();
				break;
		}

		return;
	}

	@Override
	public final void onStep(int step) {

	}
	
}
