/*
 * Handles the server replies for the stage map, keyed by response code. Code 2016 answers the
 * three-star reward claim sent from StageScene.onEnter: it shows a tip with 200 filled into the
 * text, marks the level as claimed and refreshes the HUD. Code 2007 is the fight reply. It updates
 * player data, loads the report into the owner's StatsScreen, takes gifts and stars from a visible
 * report, uses up one run of the reward stage, and hands the report to the battle simulator with a
 * mode-3 ActionHandler. owner must be set before the request is sent.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.model.ScreenModelC;
import brinetec.combat.BattleSimulator;
import brinetec.dungeon2.MapRegion;
import brinetec.text4.TextLookup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.vip.VipTable;
import brinetec.widget.Button2;

public final class PacketHandler extends Action {
    public StageScene owner = (StageScene)Element.nullElement;

    @Override
    public void onStep(int count) {
    }

    @Override
    public void onResponse(Response response) {
        final ScreenModelC model = (ScreenModelC)response;
        switch(model.code) {
            case 2016:
                final TextString title = this.owner.game.texts.tipTitle;
                final TextString template = TextLookup.get(1050349);
                final TextString amount = TextString.valueOf(200);
                final TextString message = template.replace(this.owner.game.valueToken, amount);
                new DialogWindow().show(title, message, 6, null);
                // With attackFirst set, refreshHud shows widget 1 instead of the claim button once
                // all stars are in.
                this.owner.wavePlan.attackFirst = true;
                this.owner.refreshHud();
                return;
            case 2007:
                final GameState2 state = GameState2.getInstance();
                DataNode node;

                final DataNode body = model.controller;
                // The same TextString is reset to "user", "report", "record" and "score" in turn
                // to read each part of the reply body.
                final TextString key = new TextString("user");

                //----- Handle user state here ------
                node = body.getNode(key);
                state.playerData.applyDataMap(node, true);

                key.set("report");
                node = body.getNode(key);

                this.owner.battleState.loadData(node);

                // Only a visible report carries records and a score. Setting restored here lets
                // StageScene.markFought write the stars into the stage entry on the next update or
                // close.
                if (this.owner.battleState.info.visible) {
                    key.set("record");
                    final DataArray records = body.getArray(key);
                    final int end = records.size();
                    for (int i = 0; i < end; i++) {
                        GiftPanel.readGift(records.getNode(i), this.owner.battleState.data);
                    }
                    this.owner.restored = true;
                    key.set("score");
                    this.owner.battleState.starCount = body.getInt(key);
                    // The result screen shows the stars as the fight's rank.
                    this.owner.battleState.rank = this.owner.battleState.starCount;
                    
                    if (MapRegion.isElite(this.owner.battleState.stageId)) {
                        // Activity progress grows by the number of records read, under the elite
                        // key or the normal key.
                        state.activity.addProgress(state.activity.dungeonHighKey, end);
                    } else {
                        state.activity.addProgress(state.activity.dungeonKey, end);
                    }
                }
                final StageScene stageScene = this.owner;
                
                // Only a fight on the current reward stage uses up a run; for example, cycle 3
                // becomes 2. ActionHandler then offers that many runs for the stage.
                if ((brinetec.config.GameState2.getInstance().dungeonState.cycle > 0)
                    && (brinetec.config.GameState2.getInstance().dungeonState.rewardId == stageScene.stageId)) {
                    brinetec.config.GameState2.getInstance().dungeonState.cycle = brinetec.config.GameState2.getInstance().dungeonState.cycle - 1;
                }
                
                // Pass the stage board on to the battle report
                Button2 button = (Button2)stageScene.canvas.getWidget(8);
                stageScene.battleState.background = Board.create(button.image.music);

                final ActionHandler listener = new ActionHandler();
                // Mode 3 makes ActionHandler take its result-sync branch, with the StatsScreen as
                // sender.
                listener.setTarget(3, stageScene);
                
                final boolean fastMode = VipTable.isFastMode();
                
                BattleSimulator.dispatchBattleEvent(stageScene.battleState, listener, fastMode);
                return;
            default:
                break;

        }
    }
}
