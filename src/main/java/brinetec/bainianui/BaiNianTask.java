/*
 * Listener behind each player card. At step 0 it sends a baiNian request for the tapped player;
 * other steps do nothing.
 */
package brinetec.bainianui;

import brinetec.bainianapi.BaiNianRequests;
import brinetec.base.Element;
import brinetec.player.PlayerData;
import brinetec.view.Listener;

// 百年页玩家列表项的点击回调
public final class BaiNianTask extends Listener {
	// fields
	public int step;
	public BaiNianScene scene;

	public BaiNianTask() {
		scene = (BaiNianScene) nullElement;
	}

	// step 0：对所选玩家发送 baiNian 请求
	@Override
	public final void onAction(Element data) {
		switch(this.step) {
			case 0: {
				PlayerData player = (PlayerData) data;
				BaiNianResponseHandler handler = new BaiNianResponseHandler();
				// The 10401 reply path never reads scene, so a null scene is enough here.
				handler.scene = null;
				// serverId is text and is converted with toInt before it is sent as sId2.
				int serverId = player.serverId.toInt();
				BaiNianRequests.requestHongbao(handler, serverId, player.uid);
				break;
			}
			default:
				break;
		}
	}

}
