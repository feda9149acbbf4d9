/*
 * Handles the server reply to a GuildPanel.contribute request, and acts only on code 7018. Status
 * 0 refreshes the panel and shows a popup whose text ends in 3 or 1, chosen by hasSeats. Any other
 * status closes the panel through showDetails and shows a failure dialog carrying response.path.
 */
package brinetec.guild3;

import brinetec.guild.ItemNames;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class GuildJoinHandler extends Action
{
    public GuildPanel owner;
    public boolean hasSeats;
	
	public GuildJoinHandler()
	{
		owner = (GuildPanel)nullElement;
	}
	
	@Override
	public final void onResponse(Response response)
	{
		switch (response.code)
		{
			case 7018: 
				if (response.status == 0)
				{
					owner.refresh();
					CardPopup p = new CardPopup();
					TextString text = ItemNames.itemName(1112506);
					if (this.hasSeats)
					{
						text = text.appendInt(3);
					}
					else
					{
						text = text.appendInt(1);
					}
					p.showVariant(text, 6, 1, null);
				}
				else
				{
					owner.showDetails();
					(new DialogWindow()).show(owner.game.tileLayer.texts.joinFailedTitle, response.path, 3, null);
				}
				break;
		}
	}
	
	@Override
	public final void onStep(int step)
	{
		
	}
}
