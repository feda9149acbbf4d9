/*
 * Handles results from the sky shop screen in one of two modes set by bind. In mode 1 the result
 * is a RewardItem, and the code checks the player's level, the pet list's capacity, the gem list
 * or a gift store overflow, depending on the item. A failed check shows a popup with the matching
 * text. Otherwise the item is stored as the shop's pendingPurchase and a buyShop request is sent
 * with code 0x2bc1. In mode 2 an empty refreshShop request is sent with code 0x2bc2. Both requests
 * are answered through ShopResponseHandler, which reads these codes.
 */
package brinetec.slot2;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.dragon.RewardItem;
import brinetec.dragon.TextLookup;
import brinetec.gem2.GemNames;
import brinetec.slots.StringTable;
import brinetec.companion.PetNameLookup;
import brinetec.server2.ResponseHandler;
import brinetec.util.IntList;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class ShopActionHandler extends Listener {
    public SkyShopScreen shop;
    /**
     * 1 buys the item passed to onResult and 2 refreshes the shop. Any other value makes onResult
     * do nothing.
     */
    public int mode;

    public ShopActionHandler() {
        // shop holds the shared nullElement, cast to SkyShopScreen, until bind sets a real screen.
        this.shop = (SkyShopScreen) ShopActionHandler.nullElement;
    }

    public final void bind(final SkyShopScreen shop, final int mode) {
        this.shop = shop;
        this.mode = mode;
    }

    @Override
    public final void onResult(final Element result) {
        switch (this.mode) {
            case 1: {
                final RewardItem item = (RewardItem) result;
                final SkyShopScreen shop = this.shop;
                // Reasons the purchase cannot go ahead
                TextString errorMessage = null;
                // The item's bonus field is used as the minimum player level, and a level equal to
                // it passes.
                final int requiredLevel = item.bonus;
                final int currentLevel = shop.game.playerData.getLevel();
                if (currentLevel < requiredLevel) {
                    errorMessage = TextLookup.lookup(0x154d42);
                } else if (item.hasPet()) {
                    if (shop.game.petTable.petList.isFull()) {
                        errorMessage = PetNameLookup.lookupName(0x1475f2);
                    }
                } else if (item.hasGem()) {
                    if (shop.game.gemData.gems.isEmpty()) {
                        errorMessage = GemNames.textFor(0x10badf);
                    }
                } else if (item.isNumericType()) {
                    final IntList typeList = new IntList();
                    // hasOverflow takes a list, so the item's reward type is wrapped in a list
                    // with one element.
                    typeList.add(item.rewardType.toInt());
                    final boolean enabledFlag = shop.game.giftStore.hasOverflow(typeList, false);
                    // A true return from giftStore.hasOverflow blocks the purchase.
                    if (enabledFlag) {
                        errorMessage = StringTable.getString(0xe7bb2);
                    }
                }
                if (errorMessage != null) {
                    new CardPopup().showVariant(errorMessage, 6, 1, null);
                } else {
                    // The item is stored before the request goes out, so ShopResponseHandler can
                    // describe it when code 0x2bc1 comes back.
                    shop.pendingPurchase = item;
                    final ShopResponseHandler handler = new ShopResponseHandler();
                    final TextString itemKey = new TextString("item");
                    TextString itemValue;
                    if (item.hasPet()) {
                        // The item value takes the form pet:petId, gem:gemId or
                        // rewardType:quantity. For example, a reward type of coin with quantity 5
                        // gives coin:5.
                        itemValue = new TextString("pet").appendString(":").append2(item.petId);
                    } else if (item.hasGem()) {
                        itemValue = new TextString("gem").appendString(":").append2(item.gemId);
                    } else {
                        itemValue = item.rewardType.appendString(":").appendInt(item.quantity);
                    }
                    final DataNode request = new DataNode();
                    request.put(itemKey, itemValue);
                    if (item.enabled) {
                        // An enabled item also sends isEsp with the value 1.
                        itemKey.setValue("isEsp");
                        request.put(itemKey, 1);
                    }
                    final ResponseHandler server = shop.game.mapNodes.serverResponseHandler;
                    final GameState2 state2 = GameState2.getInstance();
                    final TextString module = new TextString("villagecp");
                    final TextString action = new TextString("dragon");
                    final TextString op = new TextString("buyShop");
                    final GameState state3 = GameState.getInstance();
                    // Code 0x2bc1 is the one ShopResponseHandler matches to show the purchase
                    // message and then reload the grid.
                    state2.mapNodes.sendRequest(state3.serverHost, module, action, op, 0x2bc1, request, true, true, true, handler);
                }
                break;
            }
            case 2: {
                final ShopResponseHandler handler = new ShopResponseHandler();
                final ResponseHandler server = this.shop.game.mapNodes.serverResponseHandler;
                final GameState2 state2 = GameState2.getInstance();
                final TextString module = new TextString("villagecp");
                final TextString action = new TextString("dragon");
                final TextString op = new TextString("refreshShop");
                final DataNode payload = new DataNode();
                final GameState state3 = GameState.getInstance();
                // A refresh sends an empty payload. Its code 0x2bc2 makes ShopResponseHandler
                // rebuild the grid without showing a message.
                state2.mapNodes.sendRequest(state3.serverHost, module, action, op, 0x2bc2, payload, true, true, true, handler);
                break;
            }
        }
    }
}
