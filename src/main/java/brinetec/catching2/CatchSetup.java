/*
 * Handles the server reply to the catch request CatchStage sends. It stores the parsed groups on
 * that stage and builds the scrolling page that shows them; stage must be set before the request
 * goes out.
 */
package brinetec.catching2;

import brinetec.village36.VillageReply;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.view.Scene;

public final class CatchSetup extends Action {
	public CatchStage stage;

	@Override
	public final void onStep(int i){}

	@Override
	public final void onResponse(Response response) {

		VillageReply villagereply = (VillageReply)response;
		CatchStage catchstage = stage;
		CatchGroupList catchgrouplist = villagereply.pets;
		// Ends the busy state that CatchStage began with beginBusy just before sending the
		// request.
		catchstage.game.mapNodes.endBusy();
		catchstage.catchGroups = catchgrouplist;
		ObjectList objectlist = new ObjectList();
		CatchSummary catchsummary = new CatchSummary();
		catchsummary.stage = catchsummary.game.createContainer();
		catchsummary.stage.load(45, -1);
		catchsummary.setLayout(catchsummary.stage.getLayout(45));
		catchstage.catchPage = new SnapScrollArea();
		// The page starts from the empty list built above and uses catchsummary as its tile, and
		// CatchStage's update adds the groups later.
		SnapScrollArea.init(catchstage.catchPage, false, objectlist, catchsummary, null);
		catchstage.catchPage.spacing = 2;
		Rect rect = catchstage.scene.getItemRect(4);
		catchstage.catchPage.x = rect.x - catchstage.x;
		catchstage.catchPage.y = rect.y - catchstage.y;
		catchstage.catchPage.width = rect.width;
		catchstage.catchPage.height = rect.height;
		Scene.attach(catchstage, catchstage.catchPage, null);
		return;
	}

	public CatchSetup() {
		stage = (CatchStage)CatchSetup.nullElement;
	}
}
