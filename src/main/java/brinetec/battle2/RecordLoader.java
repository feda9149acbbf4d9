/*
 * Handles the response to the dungeon update request sent by BattleScreen. It turns the response
 * into that screen's list of gift records and moves the screen to state 1 so it queues them.
 */
package brinetec.battle2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.dungeon2.MapRegion;
import brinetec.model.ScreenModelC;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class RecordLoader extends Action {
    /**
     * Must be set to the requesting screen before the response arrives.
     */
    public BattleScreen owner = (BattleScreen) RecordLoader.nullElement;

    @Override
    public final void onStep(int val) {}

    @Override
    public final void onResponse(Response resp) {
        ScreenModelC modelC = (ScreenModelC) resp;
        BattleScreen st = this.owner;
        st.pageItems = new ObjectList();

        GameState2 gameState = GameState2.getInstance();
        DataNode root = modelC.controller;
        TextString userKey = new TextString("user");
        DataNode userNode = root.getChild(userKey);
        // Player data is updated from the user node before the records are read.
        gameState.playerData.applyDataMap(userNode, true);

        // The same key object is reused for the second lookup.
        userKey.setValue("record");
        DataArray records = root.getArray(userKey);
        int count = records.size();

        for (int i = 0; i < count; i++) {
            GiftEntry entry = new GiftEntry();
            DataNode node = records.getNode(i);
            GiftPanel.readGift(node, entry);
            st.pageItems.add(entry);
        }

        st.battle.refreshHud();
        // The screen's next update starts queuing these records.
        st.nextState = 1;

        // The record count is credited to dungeonHigh for elite stages and to dungeon otherwise.
        if (MapRegion.isElite(st.stage.dungeon.dunId.toInt())) {
            gameState.activity.addProgress(gameState.activity.dungeonHighKey, count);
        } else {
            gameState.activity.addProgress(gameState.activity.dungeonKey, count);
        }
    }
}
