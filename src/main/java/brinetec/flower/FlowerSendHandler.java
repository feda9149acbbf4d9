/*
 * On reply code 9704 to sendFlower, shows a popup whose text has tokenName replaced by the flower
 * count now held in composeState, then calls the screen's openHelp. Other codes and onStep do
 * nothing.
 */
package brinetec.flower;

import brinetec.util.TextString;
import brinetec.ui.dialog.CardPopup;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.player.TextLookupOne;

public final class FlowerSendHandler extends Action {
    public FlowerScreen screen;

    public FlowerSendHandler() { screen = (FlowerScreen)nullElement;}

    @Override
    public final void onStep(int status) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 9704:
                TextString text0 = TextLookupOne.lookupText(1456218);
                TextString count = TextString.ofInt(this.screen.game.composeState.flower);
                TextString message = text0.replaceAll(screen.game.tokenName, count);
                new CardPopup().showVariant(message, 6, 1, null);
                screen.openHelp();
        }
    }
}
