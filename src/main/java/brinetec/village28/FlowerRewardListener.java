/*
 * Reacts by code to replies for VillagePage. 9705 moves the page to state 1 to build the log list.
 * 9706 shows a popup with the reputation gained. 9700 sends the page back to state 0 to fetch the
 * logs again.
 */
package brinetec.village28;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.player.TextLookupOne;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class FlowerRewardListener extends Action
{
    @Override
    public final void onResponse(Response pack)
    {
        switch(pack.code)
        {
            default:
                break;

            case 9705:
                page.nextState = 1;
                break;

            case 9706: {
                int s = page.Game.playerData.reputationDelta;
                TextString title = TextLookupOne.lookupText(1456207);
                TextString texts = TextString.ofInt(s);
                // The reputationDelta, for example 3, replaces placeholder0 in the looked-up
                // title.
                title = title.replaceAll(page.Game.placeholder0, texts);
                new CardPopup().showVariant(title, 6, 1, null);
                break;
            }

            case 9700:
                page.nextState = 0;
                break;
        }
    }

    @Override
    public final void onStep(int i)
    {
    }

    public FlowerRewardListener()
    {
        page = (VillagePage)nullElement;
    }

    public VillagePage page;
}
