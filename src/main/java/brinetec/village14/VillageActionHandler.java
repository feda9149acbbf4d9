/*
 * Carries out the village ladder actions chosen by buttons, list rows and confirmation dialogs.
 * setup picks the action and the VillageScreen it acts on, and handle dispatches on that action.
 * Actions 1 to 4 send villagecp/ladder requests through GameState2's mapNodes: revenge (reply
 * 11105) and viewReport (11106) pass a VillageResponseHandler bound to the same screen, while
 * clearcd (11104) and buyTimes (11103) pass no handler. Actions 1 and 3 re-check the screen's
 * counters before sending and otherwise fall back to a popup, the cooldown dialog, or a
 * confirmation that leads to action 5, which only calls tryBattle.
 */
package brinetec.village14;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.fo.AttackRecord;
import brinetec.fo.LadderConfigLookup;
import brinetec.ranking.Strings;
import brinetec.ladderapi.ServerRequests;
import brinetec.view.Listener;

public final class VillageActionHandler extends Listener {
    @Override
    public final void handle(Element elem) {
        // action selects the branch; a value outside 1 to 5 does nothing.
        switch (action) {
        case 1: {// attack
            // staminaLeft is read as last set by refreshCooldown. A positive value sends the user
            // to the confirmation dialog at the end of this case instead of attacking.
            if (screen.staminaLeft <= 0) {
                if (screen.game.battle.times > 0) {
                    if (screen.cooldownLeft <= 0) {
                        // elem is the row's AttackRecord, which VillageCpPanel passes in when its
                        // button 87 is clicked. The record supplies the opponent user id, opponent
                        // server id and record id for the request.
                        AttackRecord aCpRecord = (AttackRecord) elem;

                        VillageResponseHandler h = new VillageResponseHandler();
                        h.screen = screen;
                        ServerRequests sr = screen.game.mapNodes.villageServerRequests;
                        int uid = aCpRecord.opponentUserId;
                        int spid = aCpRecord.opponentServerId;
                        int recId = aCpRecord.recordId;
                        GameState2 game = GameState2.getInstance();
                        TextString module = new TextString("villagecp");
                        TextString controller = new TextString("ladder");
                        TextString op = new TextString("revenge");
                        GameState state = GameState.getInstance();
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        // One key object is re-set before each putInt, giving params the entries
                        // oppuId, oppsId and id.
                        key.setValue("oppuId");
                        params.putInt(key, uid);
                        key.setValue("oppsId");
                        params.putInt(key, spid);
                        key.setValue("id");
                        params.putInt(key, recId);

                        // 11105 is the code VillageResponseHandler matches to load the battle
                        // state, rewards and result of the revenge.
                        int replyCode = 11105;
                        game.mapNodes.sendRequest(state.serverHost, module, controller, op, replyCode, params, true, true, true, h);
                    } else {
                        // A running cooldown opens the dialog that offers to clear it for gold.
                        screen.openFarmPanel();
                    }
                } else {
                    TextString ae = Strings.get(943158);
                    new CardPopup().showVariant(ae, 6, 1, null);
                }
            } else {
                // Confirming this dialog runs action 5, which calls screen.tryBattle rather than
                // sending the revenge request.
                VillageActionHandler obj = new VillageActionHandler();
                obj.setup(screen, 5);

                TextString dt = screen.game.tileLayer.texts.dialogTitle;
                TextString ag = LadderConfigLookup.getConfig(1141556);
                new DialogWindow().showWithCancel(dt, ag, 6, obj, null);
            }
        }
            break;
        case 2: {// view
            VillageResponseHandler h = new VillageResponseHandler();
            h.screen = screen;

            // The record comes from the scroll area's selected row, not from elem. So scrollArea
            // must exist and selectedIndex must be a valid index into its data source.
            AttackRecord aCpRecord = (AttackRecord) screen.scrollArea.dataSource.get(screen.scrollArea.selectedIndex);
            ServerRequests sr = screen.game.mapNodes.villageServerRequests;
            int recId = aCpRecord.recordId;

            GameState2 game = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("ladder");
            TextString op = new TextString("viewReport");
            GameState state = GameState.getInstance();
            DataNode params = new DataNode();
            TextString key = new TextString();
            key.setValue("id");
            params.putInt(key, recId);

            // With 11106, VillageResponseHandler parses and dispatches only the stored result,
            // without loading battle state.
            int replyCode = 11106;
            game.mapNodes.sendRequest(state.serverHost, module, controller, op, replyCode, params, false, true, true, h);
        }
            break;
        case 3: {
            // Cooldown and cost are recomputed at confirmation time because time passes while the
            // dialog is open. If the cooldown ran out in the meantime, nothing is sent.
            screen.refreshCooldown();
            if (screen.cooldownLeft > 0) {
                // computeHeight turns the remaining seconds into the gold cost, the same value
                // openFarmPanel showed in the dialog.
                int atn = screen.game.battle.computeHeight(screen.cooldownLeft);
                int curGold = screen.game.getGold();

                if (curGold >= atn) {
                    // clear the cooldown time
                    ServerRequests sr = screen.game.mapNodes.villageServerRequests;
                    GameState2 game = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("ladder");
                    TextString op = new TextString("clearcd");
                    GameState state = GameState.getInstance();
                    DataNode params = new DataNode();

                    int replyCode = 11104;
                    // No handler is passed, so no reply to clearcd is processed in this code.
                    game.mapNodes.sendRequest(state.serverHost, module, controller, op, replyCode, params, true, true, true, null);
                } else {
                    TextString ac = TextTable.getTextByIndex(922050);
                    new CardPopup().showVariant(ac, 6, 1, null);
                }
            }
        }
            break;
        case 4: {
            ServerRequests sr = screen.game.mapNodes.villageServerRequests;
            GameState2 game = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("ladder");
            TextString op = new TextString("buyTimes");
            GameState state = GameState.getInstance();
            DataNode params = new DataNode();

            // buyTimes carries no parameters. The screen's buy button already checked the purchase
            // limit and gold before its dialog led here, and no handler is passed for the reply.
            int replyCode = 11103;
            game.mapNodes.sendRequest(state.serverHost, module, controller, op, replyCode, params, true, true, true, null);
        }
            break;
        case 5: {
            screen.tryBattle();
        }
            break;
        default:
            break;
        }
    }

    /**
     * Must run before handle, which reads the screen and action bound here.
     */
    public final void setup(VillageScreen a_v, int a_i) {
        screen = a_v;
        action = a_i;
    }

    public int action;
    public VillageScreen screen;

    {
        // screen starts as the shared nullElement until setup replaces it.
        screen = (VillageScreen) nullElement;
    }
}
