/*
 * Completes a purchase after the dialog shown by PetPurchase.buy is confirmed. Only step 0 does
 * anything. It checks counter 0 against the cost for the stored count. If there is enough, it
 * deducts the cost, raises attribute 10, sends one buy request per item, shows a message and calls
 * the success listener; if there is not, it plays a sound, shows the cost and calls the failure
 * listener. The owner reference is then dropped in either case.
 */
package brinetec.petshop;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.requests.ServerRequests;
import brinetec.companion.PetNameLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;

public final class PurchaseCallback extends Listener {
    public PetPurchase owner;
    public int step;

    @Override
    public final void onResult(Element result) {
        switch (this.step) {
            case 0:
                PetPurchase buy = this.owner;
                GameState2 game = GameState2.getInstance();
                int coins = game.getCounter(0);
                // The cost is computed again from the stored count rather than taken from the
                // dialog text.
                int cost = game.petRuleConfig.costs.costOf(buy.count);
                // An exact balance is enough; with 50 coins and a cost of 50, the purchase goes
                // ahead and leaves 0.
                if (coins >= cost) {
                    // The counter is reduced locally before any request is sent.
                    game.addCounter(0, 0 - cost);
                    // Attribute 10 rises by the count; with a value of 5 and a count of 3, it
                    // becomes 8.
                    int newTotal = game.playerData.attributes.getValue(10) + buy.count;
                    game.playerData.attributes.setValue(10, newTotal);
                    // One request goes out per item, each with an empty DataNode; buying 3 sends 3
                    // identical requests.
                    for (int i = 0; i < buy.count; i++) {
                        ServerRequests requests = game.mapNodes.serverRequests;
                        GameState2 currentGame = GameState2.getInstance();
                        TextString moduleName = new TextString("manorcp");
                        TextString serviceName = new TextString("petKnapsack");
                        TextString actionName = new TextString("buy");
                        DataNode requestData = new DataNode();
                        GameState gameState = GameState.getInstance();
                        currentGame.mapNodes.sendRequest(gameState.serverHost, moduleName, serviceName, actionName, 1075, requestData, true, true, true, null);
                    }
                    TextString template = PetNameLookup.lookupName(1340934);
                    TextString countText = TextString.ofInt(buy.count);
                    // Placeholder 0 in the success text takes the number bought.
                    TextString message = template.replaceAll(game.placeholder0, countText);
                    new CardPopup().showVariant(message, 6, 1, null);
                    if (buy.successCallback != null) {
                        buy.successCallback.onResult(null);
                    }
                } else {
                    game.sound.playEffect(13);
                    TextString template = PetNameLookup.lookupName(1340924);
                    TextString costText = TextString.ofInt(cost);
                    // The failure message names the cost needed, not the coins the player holds.
                    TextString message = template.replaceAll(game.placeholder0, costText);
                    new CardPopup().showVariant(message, 6, 1, null);
                    if (buy.failureCallback != null) {
                        buy.failureCallback.onResult(null);
                    }
                }
                // Dropped after either branch, so this callback no longer holds on to the
                // purchase.
                this.owner = null;
                break;
        }
    }
}
