/*
 * Routes confirmations from the village pet trade screen back to VillageScene, choosing the action
 * by the kind given in setScene. Kind 1 records the tapped slot as the scene's current one and,
 * for a festive slot, opens a confirm dialog that comes back here with kind 4. Kind 2 pays
 * diamonds to clear the trade cooldown, kind 3 buys the current pet and kind 4 buys the festive
 * pet.
 */
package brinetec.village22;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.requests.ServerRequests;
import brinetec.shop.ShopText;
import brinetec.view.Listener;
import brinetec.util.TextString;

/**
 * Listener for callbacks of the village pet trade scene:
 *   1: a pet tile was selected
 *   2: clearing the trade cooldown was confirmed
 *   3: a pet purchase was confirmed
 *   4: a festive pet purchase was confirmed
 */
public final class SceneCallback extends Listener {

    /**
     * Must be called before the listener is handed to a dialog or grid, since onEvent reads both
     * fields.
     */
    public final void setScene(final VillageScene s, final int k) {
        this.scene = s;
        this.kind = k;
    }

    @Override
    public final void onEvent(final Element event) {
        switch (this.kind) {
            case 1:  // Pet tile selected
                PetSlot selectedPet = (PetSlot) event;
                this.scene.current = selectedPet;
                this.scene.updateTimeLabel();
                if (this.scene.current.kind == 4) {
                    // Festive slot — ask for confirmation
                    SceneCallback confirmCB = new SceneCallback();
                    confirmCB.setScene(this.scene, 4);
                    TextString notForSale = ShopText.lookupText(1350957);
                    TextString description = ShopText.lookupText(1350958);
                    new DialogWindow().showCenteredWithCancel(notForSale, description, confirmCB, null);
                }
                break;
            case 2:  // Clear the trade cooldown
                // The cooldown is read again at confirm time, so if it ran out while the dialog
                // was open nothing is sent.
                int userPets = this.scene.game.petTrade.cooldownSeconds();
                if (userPets > 0) {
                    int tradeCost = this.scene.game.priceTables.cooldownPrices.costFor(userPets);
                    // The cost depends on the remaining seconds; when diamonds fall short, sound
                    // 13 and an error card are shown instead of the request.
                    if (this.scene.game.getDiamonds() >= tradeCost) {
                        // Send request: villagecp/tradepet2/clearcd, mode 1109
                        ServerRequests requests = this.scene.game.mapNodes.serverRequests;
                        GameState2 gameState = GameState2.getInstance();
                        TextString screen = new TextString("villagecp");
                        TextString script = new TextString("tradepet2");
                        TextString func = new TextString("clearcd");
                        DataNode cd = new DataNode();
                        GameState serverState = GameState.getInstance();
                        // The clear-cooldown request has an empty payload and no response
                        // callback.
                        gameState.mapNodes.sendRequest(serverState.serverHost, screen, script, func, 1109, cd, true, true, true, null);
                    } else {
                        TextString errMsg = TextTable.getTextByIndex(922050);
                        this.scene.game.sound.playEffect(13);
                        new CardPopup().showVariant(errMsg, 6, 1, null);
                    }
                }
                break;
            case 3:  // Confirm buy pet
                // Non-festive slots buy through buyPet and stop here; a festive slot falls through
                // into case 4.
                if (this.scene.current.kind != 4) {
                    this.scene.buyPet();
                    break;
                }
                // festive slot: continue with the festive purchase
            case 4:  // Confirm buy festive pet
                this.scene.buyFestivePet();
                break;
            default:
                break;
        }
    }

    // Fields
    public VillageScene scene = (VillageScene) SceneCallback.nullElement;
    public int kind;
}
