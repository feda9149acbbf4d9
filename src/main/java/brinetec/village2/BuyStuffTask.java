/*
 * Listener shared by the stuff menu and the sell dialog, with mode choosing its job. In mode 0 it
 * takes the sell slider's IntValue, stores it as the dialog's amount and refreshes the total
 * label. In mode 1 it is the confirm action of the buy-slot dialog. It charges a clamped, rising
 * price against attribute 0, adds one to the slot count in attribute 17, reports the purchase and
 * rebuilds the menu's list.
 */
package brinetec.village2;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.base.Element;
import brinetec.reserved.Stub;
import brinetec.view.Listener;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.IntValue;
import brinetec.util.TextString;

/**
 * Buy slot / sell amount task.
 */
public final class BuyStuffTask extends Listener {
    /**
     * 0 handles a slider change and needs screen; 1 buys a slot and needs menu; any other value
     * does nothing.
     */
    public int mode;
    public VillageStuffMenu menu = (VillageStuffMenu) BuyStuffTask.nullElement; // parent menu
    public VillageStuffScreen screen = (VillageStuffScreen) BuyStuffTask.nullElement; // parent screen

    @Override
    public final void handle(Element element) {
        GameState2 game = GameState2.getInstance();

        switch (mode) {
            case 0: {
                // Slider value changed
                IntValue val = (IntValue) element;
                screen.amount = val.value;
                screen.updateCountLabel();
                break;
            }
            case 1: {
                // Buy slot
                int ownedStuff = game.playerData.attributes.get(17);
                int buyCount = ownedStuff - game.giftStore.freeNum;
                int basePrice = game.giftStore.fbPrice;
                // Price grows by fbPriceSpan per slot owned beyond freeNum and is clamped to
                // fbPrice..fbPriceMax. For example, 10 owned, freeNum 8, span 5 and base 20 give
                // 30, which drops to 25 if fbPriceMax is 25. With 6 owned the result is 10, which
                // is raised to 20. VillageBuyTask shows the same formula in its confirmation text.
                int price = buyCount * game.giftStore.fbPriceSpan + basePrice;
                if (price > game.giftStore.fbPriceMax) {
                    price = game.giftStore.fbPriceMax;
                } else if (price < game.giftStore.fbPrice) {
                    price = game.giftStore.fbPrice;
                }
                if (game.playerData.attributes.get(0) < price) {
                    game.sound.playEffect(13);
                    TextString notEnoughFB = TextTable.get(922050);
                    new CardPopup().showVariant(notEnoughFB, 6, 1, null);
                    // Leaves the balance and the slot count unchanged.
                    break;
                }
                game.sound.playEffect(0);
                game.addFb(0 - price);
                ownedStuff++;
                game.playerData.attributes.set(17, ownedStuff);
                // Record buy stuff knapsack
                Stub nodeStub = game.mapNodes.stub;
                GameState2 requestState = GameState2.getInstance();
                TextString villageCp = new TextString("villagecp");
                TextString user = new TextString("user");
                TextString buyStuffKnapsack = new TextString("buyStuffKnapsack");
                DataNode data = new DataNode();
                TextString key = new TextString();
                key.set("FBAmt");
                data.put(key, price);
                GameState gameState = GameState.getInstance();
                // Reports the charged price under FBAmt, after the local deduction and slot
                // increment have been made.
                requestState.mapNodes.request(gameState.serverHost, villageCp, user, buyStuffKnapsack, 6701, data, true, true, true, null);
                // Refresh list
                menu.populateItems();
                break;
            }
            default:
                break;
        }
    }
}
