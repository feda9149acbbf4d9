/*
 * Handles the reply to the change request sent from LoginPage and acts only on code 9900. On
 * status 0 it records the hint field text as the user role, sets pvpState locked and readOnly,
 * shows a message and closes the page. On any other status it shows the server's message and
 * empties accountField and hintField, so they must be entered again.
 */
package brinetec.login4;

import brinetec.ui.dialog.CardPopup;
import brinetec.config.GameState;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;

public final class LoginResponseHandler extends Action {
	public LoginPage owner;

	public LoginResponseHandler() {
		// owner stays the placeholder nullElement until LoginPage assigns itself before sending.
		owner = (LoginPage) nullElement;
	}
	
	@Override
	public void onStep(int progress) {}
	
	// 处理应答
	@Override
	public void onResponse(Response r) {
		switch (r.code) {
		case 9900:
			if (r.status == 0) {
				LoginPage page = owner;
				GameState.getInstance().messageCenter.setUserRole(page.hintField.text, page.game.pvpState.hidden);
				page.game.pvpState.locked = true;
				page.game.pvpState.readOnly = true;
				TextString message = brinetec.userrole.ResourceLookup.getText(1372996);
				CardPopup popup = new CardPopup();
				popup.showVariant(message, 6, 1, null);
				page.showFrame();
			} else {
				CardPopup popup = new CardPopup();
				popup.showVariant(r.message, 6, 1, null);
				owner.accountField.text = owner.game.emptyText;
				owner.hintField.text = owner.game.emptyText;
			}
			break;
		default:
			break;
		}
	}
}
