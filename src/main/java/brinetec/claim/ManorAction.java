/*
 * Carries out a button press from the claim dialogs on the ManorPanel it was bound to, chosen by
 * the action code passed to bind. Codes 5 and 3 can call showClaimDialog after checking that the
 * player's amount 0 covers the claim cost. Codes 2, 4 and 6 only set the panel's nextMode, which
 * ManorPanel.update applies on its next frame.
 */
package brinetec.claim;

import brinetec.base.Element;
import brinetec.config.TextTable;
import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;
import brinetec.companion.PetNameLookup;
import brinetec.view.Listener;

public final class ManorAction extends Listener {

	public int actionCode;

	public ManorPanel panel;

	public ManorAction() {
		panel = (ManorPanel) nullElement;
	}

	public final void bind(ManorPanel panel, int n) {

		this.panel = panel;
		actionCode = n;

	}

	@Override
	public final void onAction(Element element) {

		switch(actionCode) {

		case 5:
			do {
				// With enough funds the claim goes ahead and the method returns. Otherwise it
				// plays a sound and shows a notice, then falls through into case 6, so the panel
				// goes back to mode 0.
				if(panel.game.playerData.attributes.amount(0) < panel.game.petRuleConfig.claimCost)
					break;

				panel.showClaimDialog();
				return;
			} while(Boolean.FALSE);

			panel.game.sound.playEffect(13);

			TextString message;
			{
				message = PetNameLookup.lookupName(1340903);
			}
			new CardPopup().showVariant(message, 6, 1, null);

		case 6:
			panel.nextMode = 0;
			break;

		case 3:
			do {
				// With no active pet, this goes to mode 1, the purchase prompt, without a funds
				// check. Otherwise the funds check picks between claiming and showing a notice
				// followed by mode 0.
				if(panel.game.petTable.petList.activeCount() <= 0) 
					break;

				if(panel.game.playerData.attributes.amount(0) >= panel.game.petRuleConfig.claimCost) {
					panel.showClaimDialog();
					return;
				}
				panel.game.sound.playEffect(13);

				TextString notice;
				{
					notice = TextTable.getTextByIndex(922050);
				}
				new CardPopup().showVariant(notice, 6, 1, null);
				panel.nextMode = 0;
				return;
			} while(false);

			panel.nextMode = 1;
			break;

		case 4:
			panel.nextMode = 0;
			break;

		case 2:
			panel.nextMode = 1;
			break;
		}
	}
}
