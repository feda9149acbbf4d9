/*
 * Routes clicks from worship list rows to one of three actions chosen by eventType, which setup
 * stores together with the WorshipPanel whose game state it reads. Type 1 takes a WorshipInfo row,
 * checks the worship count and the food and gold costs, shows the bonus confirmation and sends a
 * request with code 1097. Type 2 takes a VillageEntry, makes that player current and opens scene
 * 4. Type 3 checks whether the entry's village can be worshipped and sends a friend-worship
 * request with code 1101. Both requests pass their replies to a new WorshipResponseHandler bound
 * to the same panel.
 */
package brinetec.village40;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.player.PlayerData;
import brinetec.requests.ServerRequests;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Listener;
import brinetec.worship.WorshipText;

public final class WorshipClickHandler extends Listener {
    public int eventType;
    /**
     * Holds the shared null element until setup replaces it, so onSelect must not run before
     * setup.
     */
    public WorshipPanel scene = (WorshipPanel)WorshipClickHandler.nullElement;

    public final void setup(WorshipPanel scene, int eventType) {
        this.scene = scene;
        this.eventType = eventType;
    }

    /**
     * node must match eventType: a WorshipInfo for type 1 and a VillageEntry for types 2 and 3;
     * any other eventType does nothing.
     */
    @Override
    public final void onSelect(Element node) {
        switch (this.eventType) {
            case 1: {
                // Worship button clicked
                if (this.scene.game.hasPendingEvents()) {
                    ServerRequests pendingRequests = this.scene.game.mapNodes.serverRequests;
                    ServerRequests.refreshManor();
                    break;
                }
                // Stops once wTimes has reached the friend worship limit, for example 3 of 3 used.
                if (this.scene.game.wishState.wTimes >= this.scene.game.wishState.getFriendWorshipNum()) {
                    TextString msg = WorshipText.getString(1489294);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(msg, 6, 1, null);
                    break;
                }
                WorshipInfo info = (WorshipInfo)node;
                boolean canAfford = true;
                TextString popupMsg;
                // Food and gold are both checked, so each shortfall gets its own popup before the
                // press is abandoned; a cost of 0 skips its check.
                if (info.foodCost > 0 && this.scene.game.playerData.attributes.getAmount(7) < info.foodCost) {
                    popupMsg = TextTable.getTextByIndex(922032);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(popupMsg, 6, 1, null);
                    canAfford = false;
                }
                if (info.goldCost > 0 && this.scene.game.getCounter(0) < info.goldCost) {
                    popupMsg = TextTable.getTextByIndex(922050);
                    CardPopup popup = new CardPopup();
                    popup.showVariant(popupMsg, 6, 1, null);
                    canAfford = false;
                }
                if (!canAfford) {
                    break;
                }
                // Build confirmation message with bonus info
                TextString confirmMsg = new TextString("");
                if (info.bonusExp > 0) {
                    TextString s = confirmMsg.appendText(WorshipText.getString(1489288));
                    TextString v = TextString.ofInt(info.bonusExp);
                    confirmMsg = s.localize(this.scene.game.placeholder0, v);
                }
                if (info.bonusCoins > 0) {
                    TextString s = confirmMsg.appendString("|")
                                             .appendText(WorshipText.getString(1489297));
                    TextString v = TextString.ofInt(info.bonusCoins);
                    confirmMsg = s.localize(this.scene.game.placeholder0, v);
                }
                CardPopup popup = new CardPopup();
                popup.showVariant(confirmMsg, 6, 1, null);
                WorshipResponseHandler responseHandler = new WorshipResponseHandler();
                responseHandler.scene = this.scene;
                // The request type is one above the row level, so a level 0 row sends type 1.
                int worshipLevel = info.level + 1;
                ServerRequests requests = this.scene.game.mapNodes.serverRequests;
                GameState2 gameState = GameState2.getInstance();
                TextString controller = new TextString("villagecp");
                TextString action = new TextString("worship2");
                TextString requestName = new TextString("worship");
                DataNode data = new DataNode();
                TextString key = new TextString();
                key.setValue("type");
                data.putInt(key, worshipLevel);
                GameState state = GameState.getInstance();
                // The 1097 reply is handled by loading the returned progress, but labels are
                // refreshed right away, before that reply arrives.
                gameState.mapNodes.sendRequest(state.serverHost, controller, action, requestName, 1097, data, true, true, true, responseHandler);
                this.scene.refreshLabels();
                break;
            }

            case 2: {
                this.scene.game.sound.playEffect(0);
                VillageEntry ve1 = (VillageEntry)node;
                GameState state1 = GameState.getInstance();
                PlayerData pd1 = state1.dataStore.getEntry(ve1.villageId);
                // guildData.current is replaced before the scene opens; VillageScene reads its
                // worship target from that field.
                this.scene.game.guildData.current = pd1;
                this.scene.game.dialogLayer.createScene(4, 1, false);
                break;
            }

            case 3: {
                if (this.scene.game.hasPendingEvents()) {
                    ServerRequests pendingRequests = this.scene.game.mapNodes.serverRequests;
                    ServerRequests.refreshManor();
                    break;
                }
                VillageEntry ve2 = (VillageEntry)node;
                // selectedEntry is kept for the code 1100 reply, which finds this row again by
                // village id.
                this.scene.selectedEntry = ve2;

                TextString mustagreeMsg;
                // Only -5, -4 and -3 block; every other result proceeds, including other negative
                // codes.
                switch (this.scene.game.wishState.checkWorship(ve2.villageId)) {
                    case -5:
                        mustagreeMsg = WorshipText.getString(1489302);
                        break;
                    case -4:
                        mustagreeMsg = WorshipText.getString(1489285);
                        break;
                    case -3:
                        mustagreeMsg = WorshipText.getString(1489296);
                        break;
                    default:
                        mustagreeMsg = null;
                        break;
                }

                if (mustagreeMsg == null) {
                    // Send worship request to the friend
                    this.scene.game.sound.playEffect(0);
                    GameState state2 = GameState.getInstance();
                    PlayerData pd2 = state2.dataStore.getEntry(ve2.villageId);
                    // With no stored player record for the village, the press ends silently after
                    // the click sound.
                    if (pd2 == null) {
                        break;
                    }
                    WorshipResponseHandler responseHandler = new WorshipResponseHandler();
                    responseHandler.scene = this.scene;
                    ServerRequests requests = this.scene.game.mapNodes.serverRequests;
                    int targetId = ve2.villageId;
                    TextString nickname = pd2.serverId;
                    GameState2 gameState = GameState2.getInstance();
                    TextString controller = new TextString("villagecp");
                    TextString action = new TextString("worship2");
                    TextString requestName = new TextString("getfriendworship");
                    DataNode requestData = new DataNode();
                    TextString key = new TextString();
                    key.setValue("fuid");
                    requestData.putInt(key, targetId);
                    key.setValue("fsid");
                    requestData.putText(key, nickname);
                    GameState state = GameState.getInstance();
                    // fuid carries the village id and fsid the record's serverId text; the 1101
                    // reply then issues the actual worship.
                    gameState.mapNodes.sendRequest(state.serverHost, controller, action, requestName, 1101, requestData, false, true, true, responseHandler);
                } else {
                    this.scene.game.sound.playEffect(13);
                    CardPopup popup2 = new CardPopup();
                    popup2.showVariant(mustagreeMsg, 6, 1, null);
                }
                break;
            }
        }
    }
}
