/*
 * Server callback for the panel's requests: on a response it looks up the open VillageInfoPanel by
 * name and refreshes it, doing nothing when none is found.
 */
package brinetec.village20;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.view.Scene;

public final class VillageInfoResponse extends Action
{
	@Override
	public final void onStep(int step) {}
	
	@Override
	public final void onResponse(Response response)
	{
		var game = GameState2.getInstance();
		var ui = (VillageInfoPanel)Scene.connect(game.mainSceneLayer, game.cfgSlotN, true);
		if (ui != null)
			ui.refreshState();
	}
}
