/*
 * Handles the 7018 reply to a donation request made from the cp screen. On status 0 it refreshes
 * the screen's labels and pops a message made from an item-name text, with 3 appended when
 * isDonating is set and 1 otherwise. On failure it closes the screen and shows the response path
 * in a notice dialog.
 */
package brinetec.village34;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.guild.ItemNames;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class VillageCpResultHandler extends Action {
	
	public boolean isDonating;
	
	public VillageCpScreen screen = (VillageCpScreen) nullElement;

	@Override
	public final void onResponse(Response data) {
		
		switch (data.code) {
		case 7018:
		{
			if (data.status == 0) {
				screen.refreshLabels();
				TextString text = ItemNames.itemName(1112506);

				CardPopup pop = new CardPopup();
				TextString msg = 
						(isDonating ? text.appendInt(3)
								: text.appendInt(1));
				pop.showVariant(msg, 6, 1, null);
			} else {
				screen.showDialog();

				DialogWindow d = new DialogWindow();
				TextString title = screen.game.texts.common.noticeTitle;
				TextString msg = data.path;
				d.show(title, msg, 3, null);
			}
		}
		break;
		default: 
		}
	}

	@Override
	public final void onStep(int act) {
		
	}

}
