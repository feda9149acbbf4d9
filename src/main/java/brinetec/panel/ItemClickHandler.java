/*
 * Handles server responses for an action: on code 10701, the code PacketDispatcher also routes
 * into luckyState.load, it refreshes the RewardPanel held in panel and pops up that panel's reward
 * description.
 */
package brinetec.panel;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class ItemClickHandler extends Action {
    /**
     * Starts as nullElement and must hold a RewardPanel before a 10701 response arrives, since
     * that branch casts it.
     */
    public BaseScreen panel = (BaseScreen)ItemClickHandler.nullElement;

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response resp) {
        switch (resp.code) {
            case 10701:
                RewardPanel rp = (RewardPanel)this.panel;
                rp.refresh();
                TextString desc = rp.reward.describe();
                CardPopup popup = new CardPopup();
                popup.showVariant(desc, 6, 1, null);
                break;
        }
    }
}
