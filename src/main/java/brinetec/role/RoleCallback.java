/*
 * Receives results for RolePage, and step decides what a result means. Steps 0 and 1 store
 * returned text in passwordField or phoneField, and step 2 copies the picked ServerInfo's name
 * into zoneField. Step 3 switches the page's tabs and copies the entered values into summary
 * labels, while step 4 shows a message. setOwner must be called before the callback is handed out,
 * because steps 0 to 3 dereference owner.
 */
package brinetec.role;

import brinetec.ui.dialog.CardPopup;
import brinetec.login3.ServerInfo;
import brinetec.base.Element;
import brinetec.util.TextString;
import brinetec.widget.ButtonView;
import brinetec.widget.Label;
import brinetec.view.Listener;

public final class RoleCallback extends Listener {
	public RolePage owner;
	public int step;
	
	public RoleCallback() {
		owner = (RolePage) nullElement;
	}
	
	public void setOwner(RolePage owner, int step) {
		this.owner = owner;
		this.step = step;
	}

	@Override
	public void onResult(Element elem) {
		switch (step) {
		case 0:
			owner.passwordField.text = (TextString) elem;
			break;
		case 1:
			owner.phoneField.text = (TextString) elem;
			break;
		case 2: {
			// Step 2 expects a ServerInfo; any other element type fails the cast.
			ServerInfo serverInfo = (ServerInfo) elem;
			owner.zoneField.text = serverInfo.name;
			break;
		}
		case 3: {
			RolePage page = owner;
			ButtonView serverTab = page.view.findView(23);
			ButtonView roleTab = page.view.findView(24);
			ButtonView playTab = page.view.findView(39);
			// Step 3 is the flow's onSuccess callback: only the play tab stays visible and
			// roleList shows frame 20.
			serverTab.visible = false;
			roleTab.visible = false;
			playTab.visible = true;
			page.roleList.frame = 20;
			Label serverField = (Label) page.view.findView(42);
			Label accountField = (Label) page.view.findView(43);
			Label passwordField = (Label) page.view.findView(44);
			ServerInfo serverInfo = null;
			// The zone text is matched by name against the loaded server list; if nothing matches,
			// the label falls back to the raw zone text.
			for (int i = 0, count = page.roles.size(); i < count; i++) {
				ServerInfo info = (ServerInfo) page.roles.get(i);
				if (info.name.equalsText(page.zoneField.text)) {
					serverInfo = info;
					break;
				}
			}
			serverField.text = serverInfo != null ? serverInfo.name : page.zoneField.text;
			accountField.text = page.accountField.text;
			passwordField.text = page.passwordField.text;
			break;
		}
		case 4: {
			RolePage page2 = owner;
			TextString message = brinetec.userrole.ResourceLookup.getText(1373005);
			CardPopup popup = new CardPopup();
			popup.showVariant(message, 6, 1, null);
			break;
		}
		default:
			break;
		}
	}
}
