package brinetec.buildings;

import brinetec.island.VillageScene;
import brinetec.menu.ActionHandler;
import brinetec.view.Event;

/**
 * The daily login reward that the village offers on entry: once its turn in the scene's event
 * queue comes, it opens the village menu's login reward window and is done.
 */
public final class RewardPopup extends Event
{
	public VillageScene scene;

	public final void init(VillageScene scene)
	{
		this.scene = scene;
	}

	@Override
	public final void update()
	{
		if( finished ) return;
		finished = true;
		// The village menu's own login reward entry.
		ActionHandler.openFeature(4);
	}
}
