/*
 * Handles the reply to the daily bonus claim. For code 1108 with a non-negative status, it adds
 * the "Amt" value from the reply to the player's money. It also clears redPacketData.isNew, so
 * later claims send "update".
 */
package brinetec.villagebonus;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;

public final class VillageBonusListener extends Action {
    public VillageBonusScene scene;

    public VillageBonusListener() {
        this.scene = (VillageBonusScene)Action.nullElement;
    }

    @Override
    public final void onStep(final int n) {
    }

    @Override
    public final void onResponse(final Response response) {
        switch (response.code) {
            case 1108: {
                final ScreenModelC screenModel = (ScreenModelC)response;
                // A negative status changes nothing here, so the entry the scene marked claimed
                // stays marked locally.
                if (screenModel.status >= 0) {
                    final GameState2 gameState = GameState2.getInstance();
                    gameState.addMoney(screenModel.controller.getInt(new TextString("Amt")));
                    gameState.redPacketData.isNew = false;
                }
                break;
            }
        }
    }
}
