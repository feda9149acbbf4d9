/*
 * Handles the server's reply to the code check started by CardScreen.requestData. For response
 * code 24 with status 0 it copies the remember checkbox into pvpState.hidden and saves the code
 * with that flag through the user role store. It then sets pvpState locked and readOnly, shows a
 * notice and closes the screen. A nonzero status instead shows the server's message and clears the
 * entered code, and other response codes are ignored.
 */
package brinetec.scodescreen;

import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.userrole.ResourceLookup;
import brinetec.util.TextString;

public final class CardResponseHandler extends Action
{
    /**
     * Holds the null placeholder until CardScreen.requestData sets it to the screen before
     * sending.
     */
    public CardScreen owner;
    
	public CardResponseHandler() {
        this.owner = (CardScreen)CardResponseHandler.nullElement;
	}
	
	@Override
	public void onStep(final int step) {
	}
	
	@Override
	public void onResponse(final Response response) {
        switch (response.code) {
            case 24: {
                if (response.status == 0) {
                    final CardScreen owner = this.owner;
                    final GameState2 session = GameState2.getInstance();
                    owner.Game.pvpState.hidden = owner.rememberCheck.checked;
                    session.userRoleStore.setUserRole(owner.statusView.text, owner.Game.pvpState.hidden);
                    owner.Game.pvpState.locked = true;
                    owner.Game.pvpState.readOnly = true;
                    final TextString message = ResourceLookup.lookupString(1372999);
                    new CardPopup().showVariant(message, 6, 1, null);
                    owner.showPanel();
                    break;
                }
                new CardPopup().showVariant(response.message, 6, 1, null);
                this.owner.statusView.text = this.owner.Game.emptyText;
                break;
            }
        }
	}
}
