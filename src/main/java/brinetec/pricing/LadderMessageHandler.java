/*
 * Handles server replies for the ladder opponent form held in ladderScene. A successful reply with
 * code 11101 sets the form's pendingStep to 0, so its next update rebuilds the grid and labels. A
 * successful reply with code 11102 loads the battle state and rewards, dispatches a LadderResult
 * and closes the form. For either code, a non-zero status passes response.path to a CardPopup.
 * Other codes are ignored.
 */
package brinetec.pricing;

import brinetec.util.TextString;
import brinetec.combat.BattleSimulator;
import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.CardPopup;

public final class LadderMessageHandler extends Action {
   /**
    * Must point at the form before any reply arrives; LadderOpponentForm assigns it right after it
    * creates the handler.
    */
   public LadderOpponentForm ladderScene = (LadderOpponentForm)nullElement;

   @Override
   public final void onStep(int step) {
   }

   @Override
   public final void onResponse(Response response) {
      GameState2 state = GameState2.getInstance();
      switch(response.code) {
      case 11101:
         if (response.status == 0) {
            // Step 0 consumes this on the form's next update and repopulates the grid, the reward
            // lists and the labels from game.battle.
            this.ladderScene.pendingStep = 0;
         } else {
            CardPopup box = new CardPopup();
            box.showVariant(response.path, 6, 1, null);
         }
         break;
      case 11102: {
         ScreenModelC dataResponse = (ScreenModelC)response;
         if (response.status == 0) {
            // Rewards are loaded before the result is dispatched, because
            // LadderResult.onTransition builds its reward text from battle.rewards.rewards.
            this.ladderScene.game.battle.loadState(dataResponse.controller);
            TextString key = new TextString();
            key.setValue("reward");
            if (dataResponse.controller.has(key)) {
               DataNode rewardNode = dataResponse.controller.getChild(key);
               if (rewardNode != null) {
                  this.ladderScene.game.battle.rewards.loadRewards(rewardNode);
               }
            }

            // The same key object is reused, first for "reward" and now for "result".
            key.setValue("result");
            if (dataResponse.controller.has(key)) {
               DataNode resultNode = dataResponse.controller.getChild(key);
               if (resultNode != null) {
                  LadderResult result = new LadderResult();
                  result.parseResult(resultNode);
                  BattleSimulator.dispatchBattleEvent(result, null, true);
                  // As after a gate battle, canOpen is cleared, then the opponent form is closed.
                  state.worldState.canOpen = false;
                  // Closing the form leads to its release, which calls its returnScene after the
                  // UI is disposed.
                  this.ladderScene.closeWithFade();
               }
            }
         } else {
            CardPopup box = new CardPopup();
            box.showVariant(response.path, 6, 1, null);
         }
         break;
      }
      default:
         break;
      }

   }
}
