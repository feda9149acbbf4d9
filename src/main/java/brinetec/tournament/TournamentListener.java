/*
 * Handles replies to the tournament time request: code 10300 makes the game state's newFightState
 * refresh, while other codes and step notifications are ignored.
 */
package brinetec.tournament;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;

/**
 * Response callback for the tournament time request.
 */
public final class TournamentListener extends Action {

	@Override
	public final void onResponse(Response r) {
		switch (r.code) {
		case 10300:
			GameState2 st = GameState2.getInstance();
			st.newFightState.refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onStep(int step) {
	}
}
