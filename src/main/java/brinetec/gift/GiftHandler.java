/*
 * Handles server responses: on the gift depot code it casts the response to a screen model, merges
 * new pets from its controller node into the player's pet list, shows a card popup when that merge
 * returns false, copies each myGiftStuff entry into the game's gift store, then clears the
 * player's pending state; other codes are ignored.
 */
package brinetec.gift;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.model.ScreenModelC;
import brinetec.data.DataNode;
import brinetec.companion.PetList;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.village9.VillageText;

/**
 * Handles the gift depot response (code 11000): updates the pet list
 * and credits the received gift items.
 */
public final class GiftHandler extends Action {

    /**
     * 0x2AF8 equals 11000, the only response code onResponse acts on.
     */
    static final int CODE_GIFT_DEPOT = 0x2AF8;

    public MapScreen player = (MapScreen)nullElement;
    
    public GiftHandler() {
    }

    @Override
    public final void onStep(int i) {
        // Step ticks are ignored; all work happens in onResponse.
        return;
    }

    @Override
    public final void onResponse(Response msg) {
        GameState2 game = GameState2.getInstance();
        switch(msg.code) {
            default:
                break;

            case CODE_GIFT_DEPOT:
                // Throws ClassCastException if a response with this code is not a ScreenModelC.
                ScreenModelC screen = (ScreenModelC)msg;

                // Update the pet list from the response data
                PetList petList = player.Game.petTable.petList;
                if(!petList.addNewPets(screen.controller)) {
                    TextString msgText = VillageText.getString(1027301);
                    CardPopup dialog = new CardPopup();
                    dialog.showVariant(msgText, 6, 1, null);
                }

                // Credit the gifted items into the gift store
                TextString digKey = new TextString("myGiftStuff");
                // Responses without myGiftStuff skip crediting but still reach the pending-state
                // reset.
                if(screen.controller.has(digKey)) {
                    DataNode digData = screen.controller.getNode(digKey);
                    ObjectList digNames = digData.keys();
                    int count = digNames.size();
                    for(int i = 0; i < count; i++) {
                        TextString resourceName = (TextString)digNames.get(i);
                        int amount = digData.getInt(resourceName);
                        game.giftStore.put(resourceName, amount);
                    }
                }

                // Runs whether or not the popup was shown.
                player.pendingState = 0;
                break;
        }
    }
}
