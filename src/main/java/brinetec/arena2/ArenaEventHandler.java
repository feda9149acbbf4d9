/*
 * Reacts to response code 8500 by writing the stored ranking id into the arena scene's panel text.
 * Every other code, and every onStep call, does nothing.
 */
package brinetec.arena2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

public final class ArenaEventHandler extends Action {
	
	public ArenaScene scene;
	
	public ArenaEventHandler() {
		scene = (ArenaScene) ArenaEventHandler.nullElement;
	}

	public void onStep(int time) {
	}

	
	public void onResponse(Response result) {
		switch(result.code) {
		case 8500:
			
			ArenaScene view = scene;
			// RankingConfig.applyRanking sets this value for the same response code.
			TextString holder = TextString.ofInt(view.game.ppState.rankingId);
			view.panel.text = view.label.replaceAll(view.game.placeholder0,holder);
			break;
		}
        
	}
	
	


}
