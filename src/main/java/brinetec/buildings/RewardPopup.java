package brinetec.buildings;

import brinetec.island.VillageScene;
import brinetec.rewards.FbPriceScreen;
import brinetec.rewards.LoginRewardScreen;
import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Rect;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;

/**
 * The daily login reward that the village offers on entry: once its turn in the scene's event
 * queue comes, it opens the login reward window (layout 69, one row a day) and is done.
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
		LoginRewardScreen window = new LoginRewardScreen();
		window.controller.load(69, -1);
		window.packetSender = window.controller.getLayout(69);
		window.packetSender.width = (short)window.width;
		window.packetSender.height = (short)window.height;
		window.view = (Button)window.packetSender.findView(52);
		window.subPanel = null;
		Rect listRect = window.packetSender.getRect(2);
		FbPriceScreen item = new FbPriceScreen();
		item.controller = item.gameState.createContainer();
		item.controller.load(69, -1);
		item.init(item.controller.getLayout(69));
		ElasticScrollArea listView = new ElasticScrollArea();
		ElasticScrollArea.init(listView, true, window.gameState.loginRewardState.dailyList, item, null);
		listView.spacing = 12;
		listView.scrollOffset = 0;
		View2.setBounds(listView, listRect.x, listRect.y, listRect.width, listRect.height);
		Scene.addChild(window, listView, null);
		Transition transition = new Transition();
		Transition.setup(transition, window, false, 6, 0, 255);
		View2.present(window, transition, 0, 0, window.width, window.height);
	}
}
