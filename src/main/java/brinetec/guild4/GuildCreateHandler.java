/*
 * Handles the reply to GuildForm.requestJoin, acting only on code 7018: status 0 refreshes the
 * form and shows a popup, and any other status closes the form and shows response.path in an error
 * dialog.
 */
package brinetec.guild4;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.guild.ItemNames;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

// 가입 신청 응답 처리
public final class GuildCreateHandler extends Action {
	
	/**
	 * Set by requestJoin to whether its code was above 0; when true the popup text gets 3
	 * appended, otherwise 1.
	 */
	public boolean succeeded;
	
	public GuildForm owner = (GuildForm) GuildCreateHandler.nullElement;
	
	@Override
	public final void onStep (int step) {
	}
	
	@Override
	public final void onResponse (Response response) {
		switch (response.code) {
			case 7018 : {
				if (response.status == 0) {
					owner.refreshInfo();
					new TextString ();
					
					{
						TextString text = ItemNames.itemName (1112506);
						if (succeeded == true) {
							text = text.appendInt (3);
						}
						else {
							text = text.appendInt (1);
						}
						new CardPopup ().showVariant (text, 6, 1, null);
					}
				} else {
					owner.showSubForm ();
					
					TextString title = owner.Game.texts.strings.errorTitle;
					new DialogWindow ().show (title, response.path, 3, null);
				}
				break;
			}
			default:
				break;
		}
	}
}
