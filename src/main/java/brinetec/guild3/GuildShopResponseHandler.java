/*
 * Applies the server's reply to a guild shop request to the open shop screen.
 */
package brinetec.guild3;

import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.battle5.Response;
import brinetec.battle5.Action;
import brinetec.view.Scene;
import brinetec.util.TextString;

public final class GuildShopResponseHandler extends Action {
    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        TextString screenName = new TextString("Subscreen_GuildShop");
        // The screen is found by name, deep under mainSceneLayer; if it has been closed the reply
        // is dropped.
        GuildShopScreen shopScreen = (GuildShopScreen) Scene.findChild(GameState2.getInstance().mainSceneLayer, screenName, true);
        if (shopScreen != null)
            switch (response.code) {
                case 7036:
                case 7038:
                    shopScreen.pendingIndex = 1;
                    break;
                case 7037:
                    TextString itemName = shopScreen.pendingItem.describe();
                    CardPopup messageDialog = new CardPopup();
                    messageDialog.showVariant(itemName, 6, 1, null);
                    shopScreen.pendingIndex = 1;
            }
    }
}
