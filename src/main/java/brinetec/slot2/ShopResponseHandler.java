/*
 * Receives replies to the sky shop requests. It looks for the view named Subscreen_SkyShop
 * anywhere under the main scene layer and sets that screen's nextMode to 1, so its next update
 * rebuilds the item grid. A buy reply, 0x2bc1, first shows the pending purchase's description in a
 * popup. Unknown codes are ignored, and so is a reply when no such screen is found.
 */
package brinetec.slot2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;
import brinetec.view.View2;
import brinetec.view.Scene;

public final class ShopResponseHandler extends Action {
    @Override
    public final void onStep(final int progress) {
    }

    @Override
    public final void onResponse(final Response response) {
        final TextString targetName = new TextString("Subscreen_SkyShop");
        final GameState2 state2 = GameState2.getInstance();
        final View2 child = Scene.findChild(state2.mainSceneLayer, targetName, true);
        final SkyShopScreen shop = (SkyShopScreen) child;
        if (shop != null) {
            switch (response.code) {
                case 0x2bc0: {
                    shop.nextMode = 1;
                    break;
                }
                case 0x2bc1: {
                    final TextString message = shop.pendingPurchase.describe();
                    new CardPopup().showVariant(message, 6, 1, null);
                    // fall through
                }
                case 0x2bc2: {
                    shop.nextMode = 1;
                    break;
                }
            }
        }
    }
}
