/*
 * Handles replies to RolePage's requests. A nonzero status shows the server message and empties
 * passwordField. A zero status branches on code: 23 rebuilds the server list and opens a picker,
 * 24 stores the user id and switches the page to the role tab, and 25 shows a message and logs
 * out. Both onResponse and onStep end the busy state that RolePage began.
 */
package brinetec.role;

import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.GridPanel;
import brinetec.login3.ServerIdComparator;
import brinetec.login3.ServerInfo;
import brinetec.config.TextTable;
import brinetec.items2.ItemInfo;
import brinetec.page2.PageCommand;
import brinetec.page2.PageState;
import brinetec.page2.PageView;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.model.ScreenModelC;
import brinetec.registry.Sorter;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.widget.ButtonView;
import brinetec.transition.Transition;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class RoleResponseHandler extends Action {
	public RolePage owner;

	public RoleResponseHandler() {
		// Placeholder owner; RolePage assigns itself before sending, and both callbacks
		// dereference it.
		owner = (RolePage) nullElement;
	}
	
	@Override
	public void onStep(int step) {
		// onStep shows a fixed text and ends the busy state without touching the page's fields.
		TextString message = TextTable.getTextByIndex(922081);
		CardPopup popup = new CardPopup();
		popup.showVariant(message, 6, 1, null);
		owner.game.mapNodes.endBusy();
	}
	
	// 处理应答
	@Override
	public void onResponse(Response r) {
		// A failed reply clears passwordField whatever the code.
		if (r.status != 0) {
			TextString message = r.message;
			CardPopup popup = new CardPopup();
			popup.showVariant(message, 6, 1, null);
			owner.passwordField.text = owner.game.emptyText;
		} else {
			switch (r.code) {
			case 23: {
				ScreenModelC p23 = (ScreenModelC) r;
				RolePage page = owner;
				DataNode controller = p23.controller;
				// The world array is indexed first, by webId as decimal text; for example, an
				// entry with webId 3 is stored under "3".
				ObjectMap map = new ObjectMap();
				DataArray array = controller.getArray(new TextString("world"));
				for (int i = 0, count = array.size(); i < count; i++) {
					DataNode node = array.getNode(i);
					ItemInfo info = new ItemInfo();
					info.loadFromConfig(node);
					map.put(TextString.ofInt(info.webId), info);
				}
				DataNode servers = controller.getNode(new TextString("servers"));
				// roles is cleared before it is refilled, so a repeated fetch does not duplicate
				// servers.
				page.roles.clear();
				ObjectList serverNames = servers.keys();
				for (int i = 0, count = serverNames.size(); i < count; i++) {
					DataNode serverNode = servers.getNode((TextString) serverNames.get(i));
					ServerInfo server = new ServerInfo();
					server.load(serverNode);
					// Each server takes its url from the world entry whose webId equals its
					// workerId, looked up with the same decimal-text key.
					ItemInfo worldInfo = (ItemInfo) map.get(TextString.ofInt(server.workerId));
					server.url = worldInfo.url;
					page.roles.add(server);
				}
				ServerIdComparator comparator = new ServerIdComparator();
				// The list is sorted with ServerIdComparator before display; RolePage's name
				// lookups do not depend on the order.
				Sorter.sort(page.roles, comparator, false);
				RoleCallback callP = new RoleCallback();
				// Step 2 makes the picker's selection fill zoneField with the chosen server's
				// name.
				callP.setOwner(page, 2);
				PageView pageView = new PageView();
				ObjectList list = page.roles;
				brinetec.view.Listener listener = null;
				pageView.listener = listener;
				pageView.popup = callP;
				// The picker view and its page state both load layout 142; the picker uses page
				// 21, and the grid is placed in that layout's rect 35.
				pageView.session.load(142, -1); 
				pageView.pageParams = pageView.session.getLayout(142); 
				pageView.pageParams.page = 21; 
				pageView.pageParams.setBounds(0, 0, pageView.width, pageView.height);
				PageState pageState = new PageState();
				pageState.listener = pageState.game.createContainer();
				pageState.listener.load(142, -1); 
				pageState.setPageParams(pageState.listener.getLayout(142)); 
				PageCommand command = new PageCommand();
				command.owner = pageView;
				command.mode = 1;
				GridPanel gridPanel = new GridPanel();
				// The grid is given page.roles as its items, with a command in mode 1 that points
				// at the picker view.
				GridPanel.attach(gridPanel, false, list, pageState, command);
				gridPanel.scrollOffset = 0;
				gridPanel.padding = 4;
				gridPanel.spacing = 0;
				Scene.addChild(pageView, gridPanel, null);
				Rect rect = pageView.pageParams.getRect(35);
				View2.setBounds(gridPanel, rect.x, rect.y, rect.width, rect.height);
				Transition trans = new Transition();
				Transition.setup(trans, pageView, false, 6, 0, 255);
				View2.show(pageView, trans, 0, 0, pageView.width, pageView.height);
				break;
			}
			case 24: {
				ScreenModelC p24 = (ScreenModelC) r;
				RolePage page = owner;
				// The uid stored here is what the retrieve click sends later; only the role tab
				// stays visible and roleList shows frame 19.
				page.userId = p24.controller.getInt(new TextString("uid"));
				ButtonView serverTab = page.view.findView(23);
				ButtonView roleTab = page.view.findView(24);
				ButtonView playTab = page.view.findView(39);
				serverTab.visible = false;
				roleTab.visible = true;
				playTab.visible = false;
				page.roleList.frame = 19;
				break;
			}
			case 25: {
				ScreenModelC p25 = (ScreenModelC) r;
				RolePage page2 = owner;
				DataNode controller25 = p25.controller;
				TextString message = brinetec.userrole.ResourceLookup.getText(1373007);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, null);
				// After the message, logout fades the page out and may also log out the user
				// config.
				page2.logout();
				break;
			}
			default:
				break;
			}
		}
		// endBusy runs for every reply, success or failure.
		owner.game.mapNodes.endBusy();
	}
}
