/*
 * Applies server replies to village ladder requests, keyed by reply code, to the VillageScreen
 * held in screen. 11100 moves the screen to its list state, and 11101 opens the opponent form.
 * 11105 and 11106 parse a battle result and dispatch it as a battle event. Any other code is
 * ignored, and a non-zero status on 11101, 11105 or 11106 shows the server's message in a popup.
 */
package brinetec.village14;

import brinetec.pricing.LadderOpponentForm;
import brinetec.pricing.LadderResult;
import brinetec.combat.BattleSimulator;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.transition.Transition;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.protocol.DataResponse;
import brinetec.view.View2;

// village server response handler
public final class VillageResponseHandler extends Action {
    @Override
    public final void onStep(int action) {
    }

    @Override
    public final void onResponse(Response resp) {
        GameState2 game = GameState2.getInstance();
        switch (resp.code) {
        case 11100: {
            // This is set regardless of status. The screen's next update then builds or refills
            // the attack list from game.battle.attackRecords.
            screen.pendingAction = 1;
        }
            break;
        case 11101: {
            if (resp.status == 0) {
                LadderOpponentForm af = new LadderOpponentForm();

                // The form builds its own container and uses layout 171 at page 1, where the
                // screen uses page 0, sized to the form.
                af.uiRoot = af.game.createContainer();

                af.returnScene = null;
                af.uiRoot.init(171, -1);
                af.layout = af.uiRoot.create(171);
                af.layout.page = 1;
                af.layout.load(0, 0, af.width, af.height);

                Transition transitionShow = new Transition();
                // The form is shown through a transition, with no return scene set.
                Transition.init(transitionShow, af, false, 6, 0, 255);

                View2.showWithTransition(af, transitionShow, 0, 0, af.layout.width, af.layout.height);
            } else {
                TextString tr = resp.message;
                new CardPopup().showVariant(tr, 6, 1, null);
            }

        }
            break;
        case 11105: {
            if (resp.status == 0) {
                // The cast relies on successful replies being DataResponse instances.
                DataResponse sr = (DataResponse) resp;
                // Battle state loads first. The reward and result nodes are optional, and each is
                // skipped when its key is absent or the node is null.
                screen.game.battle.loadState(sr.data);

                TextString key = new TextString();
                key.setValue("reward");
                // parse the winning reward
                if (sr.data.hasKey(key)) {
                    DataNode dn = sr.data.getNode(key);
                    if (dn != null) {
                        screen.game.battle.rewards.loadRewards(dn);
                    }
                }

                key.setValue("result");
                // parse the battle result
                if (sr.data.hasKey(key)) {
                    DataNode dn = sr.data.getNode(key);
                    if (dn != null) {
                        LadderResult dr = new LadderResult();
                        dr.parseResult(dn);

                        // dispatch the battle event
                        BattleSimulator.dispatchBattleEvent(dr, null, true);

                        // Clearing autoRefresh means that the next time the screen is in state 0,
                        // it skips the getMyLadder request, goes straight to the list and sets the
                        // flag again.
                        game.battle.autoRefresh = false;
                    }
                }
            } else {
                new CardPopup().showVariant(resp.message, 6, 1, null);
            }
        }
            break;
        case 11106: {
            if (resp.status == 0) {
                DataResponse sr = (DataResponse) resp;

                // Report replies are read only for a result node; no battle state or reward is
                // loaded.
                TextString key = new TextString("result");
                // parse the battle result
                if (sr.data.hasKey(key)) {
                    DataNode dn = sr.data.getNode(key);
                    if (dn != null) {
                        LadderResult dr = new LadderResult();
                        dr.parseResult(dn);

                        // dispatch the battle event
                        BattleSimulator.dispatchBattleEvent(dr, null, true);

                        game.battle.autoRefresh = false;
                    }
                }
            } else {
                new CardPopup().showVariant(resp.message, 6, 1, null);
            }
        }
            break;
        default:
            break;
        }

    }

    public VillageScreen screen;

    {
        // screen starts as nullElement; callers assign it before sending the request.
        screen = (VillageScreen) nullElement;
    }
}
