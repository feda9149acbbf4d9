/*
 * Routes a tap from an arena dialog or opponent row back into ArenaScene, choosing the action by
 * the mode fixed in bind: 0 challenges the tapped opponent, 1 and 3 clear the cooldown passing
 * false and true, and 2 buys one more fight.
 */
package brinetec.arena;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.requests.ServerRequests;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class ArenaCallback extends Listener {
    public ArenaScene scene = (ArenaScene) nullElement;
    public int mode;

    /**
     * Must run before onEvent; until then scene is the shared null element and mode is 0.
     */
    public final void bind(ArenaScene host, int type) {
        this.scene = host;
        this.mode = type;
    }

    @Override
    public final void onEvent(Element element) {
        PopupState opponent;
        switch (this.mode) {
            case 0:
                // While the game reports busy, a tap only asks for a manor refresh and no
                // challenge starts.
                if (this.scene.game.isBusy()) {
                    ServerRequests.refreshManor();
                } else {
                    // In mode 0 the event element is the tapped opponent row's PopupState.
                    opponent = (PopupState) element;
                    this.scene.challengeOpponent(opponent);
                }
                break;
            case 1:
                this.scene.clearCooldown(false);
                break;
            case 2: {
                ArenaScene scene = this.scene;
                PacketHandler requestData = new PacketHandler();
                requestData.controller = scene;
                ArenaData data = scene.arenaData;
                // The price grows with purchases already made: unit price 10 and addedFightTimes 2
                // give 10 * 3 = 30 gold. That amount is deducted locally before the buy request
                // carries the same value as FBAmt.
                int count = data.addedFightTimes + 1;
                scene.refreshCost = scene.game.config.resetRule.unitPrice * count;
                int negativeCost = 0 - scene.refreshCost;
                scene.game.addGold(negativeCost);
                int cost = scene.refreshCost;
                GameState2 state2 = GameState2.getInstance();
                TextString methodType = new TextString("villagecp");
                TextString paramString = new TextString("arena");
                TextString actionName = new TextString("buy");
                DataNode params = new DataNode();
                params.put(new TextString("opdate"), state2.calendarEnd.currentTime());
                params.put(new TextString("FBAmt"), cost);
                params.put(new TextString("times"), 1);
                GameState gameState = GameState.getInstance();
                state2.mapNodes.sendRequest(gameState.serverHost, methodType, paramString, actionName, 2012, params, false, true, true, requestData);
                break;
            }
            case 3:
                this.scene.clearCooldown(true);
        }
    }
}
