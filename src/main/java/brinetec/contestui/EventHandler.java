/*
 * Handles server replies for the contest screens: code 10800 answers BattleScreen's join check and
 * either ends participation with a message or asks the screen to rebuild, and code 10802 carries a
 * battle report that is replayed.
 */
package brinetec.contestui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.bracket.UserCard;
import brinetec.combat.BattleSimulator;
import brinetec.contest.ContestLookup;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class EventHandler extends Action {
    /**
     * Set by BattleScreen before its join request; only the 10800 branch reads it.
     */
    public BattleScreen screen;

    public EventHandler() {
        this.screen = (BattleScreen) nullElement;
    }

    @Override
    public final void onStep(int index) {
    }

    @Override
    public final void onResponse(Response response) {
        switch(response.code) {
            case 10800:
                // Status -1 shows a popup with text 1256727 and opens dialog-layer scene 4; any
                // other status sends the screen back to state 0 to rebuild its list.
                if (this.screen.game.contest.status == -1) {
                    TextString message = ContestLookup.getConfig(1256727);
                    new CardPopup().showVariant(message, 6, 1, null);
                    this.screen.game.dialogLayer.createScene(4, 1, true);
                    break;
                }

                this.screen.pendingScene = 0;
                break;
            case 10802: {
                // The response is cast to ScreenModelC; a "report" node, when present and
                // non-null, is loaded into a UserCard and passed to the battle simulator, and
                // otherwise nothing happens.
                ScreenModelC model = (ScreenModelC)response;
                TextString key = new TextString();
                key.setValue("report");
                if (model.controller.contains(key)) {
                    DataNode node = model.controller.getNode(key);
                    if (node != null) {
                        UserCard card = new UserCard();
                        card.load(node);
                        BattleSimulator.dispatchBattleEvent(card, null, true);
                    }
                }
                break;
            }
            default:
                break;
        }

    }
}
