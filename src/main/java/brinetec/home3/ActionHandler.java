/*
 * Reacts to a tapped menu item when action is 0: kind 0 opens a village scene, and kind 1 requests
 * a hongbao for the screen's player on the player's server.
 */
package brinetec.home3;

import brinetec.bainianui.BaiNianResponseHandler;
import brinetec.base.Element;
import brinetec.bainianapi.BaiNianRequests;
import brinetec.view.Listener;
import brinetec.village.VillageScene;

public final class ActionHandler extends Listener {
	public GameScreen screen = (GameScreen)nullElement;
	public int action;
	
	@Override
	public final void onReceive(Element info) {
		switch (action) {
		case 0: {
			MenuItem item = (MenuItem)info;
			switch (item.kind) {
			case 0:
				new VillageScene().loadScene();
				break;
			case 1: {
				BaiNianResponseHandler handler = new BaiNianResponseHandler();
				// The response handler is given no scene to report back to.
				handler.scene = null;
				int serverId = screen.player.serverId.toInt();
				BaiNianRequests baiNianRequests = screen.game.mapNodes.baiNianRequests;
				baiNianRequests.requestHongbao(handler, serverId, screen.player.uid);
				break;
			}
			}
			break;
		}
		}
	}
}
