/*
 * Routes results from the village screen's tab list, chat list, chat dialog and reject-all
 * confirmation back to VillageScene, with the code given to setOwner choosing the action.
 */
package brinetec.village19;

import brinetec.chat3.ChatSession;
import brinetec.pm.VillageMapDialog;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.base.Element;
import brinetec.view.Listener;
import brinetec.util.TextString;

public final class VillageSceneCallback extends Listener {

	public int stateCode;
	public VillageScene owner = (VillageScene) nullElement;

	@Override
	public void onResult(Element result) {
		VillageSceneCallback callback;
		TextString module, object, action;

		switch (stateCode) {

			case 0: // tab switched
				owner.switchPanel();
				break;

			case 1: { // an entry of the first tab was picked
				// The picked entry arrives as a ChatSession; the dialog it opens gets code 2, so
				// the dialog's result clears the chat list's selection.
				ChatSession entry = (ChatSession) result;
				callback = new VillageSceneCallback();
				callback.setOwner(owner, 2);
				VillageMapDialog.show(callback, entry.userId, null);
				break;
			}

			case 2: // clear the selection of the first tab
				owner.friendPanel.selectedIndex = -1;
				break;

			case 3: { // reject all friend requests locally and on the server
				// The local request list is emptied first; the request is then sent with an empty
				// parameter node and no handler.
				owner.game.personalMessageState.secondaryList.clear();
				GameState2 state = GameState2.getInstance();
				module = new TextString("user");
				object = new TextString("friend");
				action = new TextString("rejectAllAddFriend");
				DataNode params = new DataNode();
				GameState config = GameState.getInstance();
				state.mapNodes.request(config.serverHost, module, object, action, 578, params, false, true, true, null);
				break;
			}
		}
	}

	public void setOwner(VillageScene o, int code) {
		owner = o;
		stateCode = code;
	}
}
