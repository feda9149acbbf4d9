/*
 * Shows the village reward screen. openRewardScene loads layout 119, places a snap scroll area
 * bound directly to the reward manager's shared entry list, and fades the scene in. It also
 * requests the list with getmyreward (8600), whose response refills that list through loadRewards.
 * update closes the scene with a fade-out when the layout reports action 44, and onExit releases
 * resources and notifies any pending listener.
 */
package brinetec.villagereward;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.transition.Transition;
import brinetec.rewardhandler.RewardResponseHandler;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageRewardScene extends Scene {

	public Listener pendingTask;
	public Layout cachedData;
	public Container resources;

	/**
	 * The tile layer loaded here is released in onExit.
	 */
	public VillageRewardScene() {
		game.tileLayer.load();
		resources = game.createContainer();
	}
	@Override
	public final Rect getChildRect(int index) {
		return null;
	}
	@Override
	public final View2 findView(TextString name, boolean flag) {
		return Scene.findChild(this, name, flag);
	}
	@Override
	public final void onExit() {
		resources.release();
		Scene.releaseChildren(this);
		game.tileLayer.release();
		if (pendingTask != null) {
			pendingTask.onDone(null);
		}
	}
	@Override
	public final void draw(Canvas2 g) {
		// cachedData is only set by openRewardScene, so that call must come before the first draw
		// or update.
		int viewPort = Canvas2.getViewport(screenWidth, screenHeight);
		cachedData.x = (short)View2.getX(this);
		cachedData.y = (short)View2.getY(this);
		cachedData.size = viewPort;
		cachedData.draw(g);
		Scene.drawChildren(this, g);
	}
	@Override
	public final void postEvent(Event event) {
		View2.queueEvent(this, event);
	}
	@Override
	public final void addView(View2 child, Event event) {
		Scene.attachChild(this, child, event);
	}
	@Override
	public final void update() {
		Scene.updateChildren(this);
		int action = cachedData.getAction();
		switch (action) {
			case 44: {
				game.sound.playEffect(0);
				Transition transition = new Transition();
				// Fades from 255 to 0, the reverse of the opening transition, and hands it to the
				// parent to run.
				Transition.setup(transition, this, true, 6, 255, 0);
				parent.showTransition(this, transition);
				break;
			}

		}
		Scene.finishUpdate(this);
	}
	@Override
	public final void removeView(View2 child, Event event) {
		Scene.detachChild(this, child, event);
	}
	@Override
	public final boolean isBusy() {
		return View2.isAnimating(this);
	}
	public final void openRewardScene() {
		pendingTask = null;
		resources.init(119, -1);
		cachedData = resources.loadLayout(119);
		cachedData.left = (short)this.offsetX;
		cachedData.top = (short)this.offsetY;
		// This panel, with its own container and layout, is passed to the scroll area along with
		// the entries; it gets no entry here.
		VillageRewardPanel panel = new VillageRewardPanel();
		panel.viewData = panel.game.createContainer();
		panel.viewData.init(119, -1);
		panel.bindLayout(panel.viewData.loadLayout(119));
		SnapScrollArea scrollArea = new SnapScrollArea();
		scrollArea.fillViewport = false;
		SnapScrollArea.init(scrollArea, false, game.rewardManager.entries, panel, null);
		scrollArea.spacing = 0;
		Scene.attachChild(this, scrollArea, null);
		// The list fills rect 6 of the layout.
		Rect bounds = cachedData.getRect(6);
		View2.setBounds(scrollArea, bounds.x, bounds.y, bounds.width, bounds.height);
		Transition transition = new Transition();
		Transition.setup(transition, this, false, 6, 0, 255);
		View2.start(this, transition, 0, 0, this.offsetX, this.offsetY);
		RewardResponseHandler rewardHandler = game.mapNodes.rewardResponseHandler;
		GameState2 g1 = GameState2.getInstance();
		// The active flag is cleared as the scene opens, before the 8600 request goes out.
		g1.rewardManager.active = false;
		//请求奖励列表
		TextString param1 = new TextString("villagecp");
		TextString param2 = new TextString("reward");
		TextString cmd1 = new TextString("getmyreward");//8600
		DataNode data = new DataNode();
		GameState2 server = GameState2.getInstance();
		g1.mapNodes.sendRequest(server.serverHost,param1, param2, cmd1, 8600, data, false, true, true, null);
	}

}
