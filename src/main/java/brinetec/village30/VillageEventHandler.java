/*
 * Handles the server's reply to the exchange request that VillageScene sends. For code 8200 it
 * shows a success popup. It then works out again how many packs the remaining gems cover, narrows
 * the slider range and clamps the selected count. owner must be set before any reply arrives.
 */
package brinetec.village30;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.exchange.TextLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class VillageEventHandler extends Action
{
	public VillageScene owner;

	public VillageEventHandler()
	{
		this.owner = (VillageScene) VillageEventHandler.nullElement;
	}

	@Override
	public final void onStep(int step) {}

	@Override
	public final void onResponse(Response response)
	{
		switch (response.code)
		{
		case 8200:
			TextString successText = TextLookup.getText(1493304);
			CardPopup popup = new CardPopup();
			popup.showVariant(successText, 6, 1, null);

			VillageScene scene = this.owner;
			int currentCoins = scene.game.getGems();
			int costPerPack = scene.game.exchangeFb.minAmt;

			if (currentCoins >= costPerPack)
			{
				// 250 gems at 100 each give a maximum of 2, so a selected count of 3 drops to 2.
				int maxPacks = currentCoins / costPerPack;
				scene.pager.min = 1;
				scene.pager.max = maxPacks;
				if (scene.maxCount > maxPacks)
				{
					scene.maxCount = maxPacks;
				}
			}
			else
			{
				// Below the cost of one pack, the range shrinks to the single value 1.
				scene.maxCount = 1;
				scene.pager.min = scene.maxCount;
				scene.pager.max = scene.maxCount;
			}
			break;
		default:
			break;
		}
	}
}
