/*
 * Handles the two furnace server replies. Code 7200 answers requestFurnaceUpdate: its battle
 * report is loaded into a StatsScreen and passed to BattleSimulator. Code 7201 stores the server's
 * floor in furnaceTable.reserved and formats any reward. It then starts a GaugeAnimation that
 * moves furnaceTable.floorId toward reserved and shows the reward text in a popup at the end.
 */
package brinetec.furnacescene;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.dungeon2.Reward;
import brinetec.gaugeanim.GaugeAnimation;
import brinetec.model.ScreenModelC;
import brinetec.result2.StatsScreen;
import brinetec.combat.BattleSimulator;
import brinetec.view.View2;

/**
 * Server response handler for furnace operations.
 * Handles responses 7200 and 7201.
 */
public final class FurnaceResponseHandler extends Action {

    /** Reference to the main game controller. */
    public VillageScreen game = (VillageScreen) FurnaceResponseHandler.nullElement;

    @Override
    public final void onStep(int progress) {
    }

    @Override
    public final void onResponse(Response resp) {
        switch (resp.code) {
            case 7200:
                // Parse the battle report and hand it to the battle simulator
                ScreenModelC msg = ((ScreenModelC) resp);
                VillageScreen g = this.game;
                DataNode controller = msg.controller;

                StatsScreen report = new StatsScreen();
                // The myFurnace limits of a 7200 reply were already loaded in
                // FurnaceRequests.createCommand, so only the report is read here.
                report.loadData(controller.getNode(new TextString("report")));
                report.title = new TextString("pata.pak");

                BattleSimulator.dispatchBattleEvent(
                        report, null, g.canAfford);
                break;

            case 7201:
                // Update furnace floor progress, parse reward, trigger gauge animation
                msg = ((ScreenModelC) resp);
                TextString keyStr = new TextString();

                // Update current floor
                keyStr.setValue("myFurnace");
                if (msg.controller.has(keyStr)) {
                    DataNode myFurnaceData = msg.controller.getNode(keyStr);
                    if (myFurnaceData != null) {
                        keyStr.setValue("floorId");
                        if (myFurnaceData.has(keyStr)) {
                            // reserved keeps its old value when myFurnace or floorId is absent,
                            // and the animation below then runs toward that old value.
                            this.game.Game.furnaceTable.reserved = myFurnaceData.getInt(keyStr);
                        }
                    }
                }

                // Parse reward and format display text
                TextString rewardText = null;
                keyStr.setValue("reward");
                if (msg.controller.has(keyStr)) {
                    DataNode rewardData = msg.controller.getNode(keyStr);
                    if (rewardData != null) {
                        Reward reward = new Reward();
                        reward.load(rewardData);
                        // Keeps the segment after the first '|' of the formatted reward, e.g.
                        // "A|B" yields "B"; without a reward rewardText stays null and no popup
                        // follows the animation.
                        rewardText = (TextString) VillageScreen.formatStats(
                                reward, true).split('|').get(1);
                    }
                }

                // Start gauge fill animation with reward popup
                GaugeAnimation gaugeSys = new GaugeAnimation();
                gaugeSys.game = this.game;
                gaugeSys.completionText = rewardText;
                // gaugeTarget is the animation's start value: GaugeAnimation interpolates floorId
                // from it to reserved over 90 frames.
                gaugeSys.gaugeTarget = this.game.Game.furnaceTable.floorId;
                View2.startAnimation(this.game, gaugeSys);
                break;
        }
    }
}
