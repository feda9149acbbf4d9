/*
 * Handles server replies for the guild dinner requests. It finds the open dinner subscreen by name
 * in the main scene layer and, only if that screen is present, branches on response.code for load
 * (7022), join (7023) and create (7024). A status of 0 means success; any other status shows the
 * server's message in an error dialog. On success, the load branch shows one dialog for any extra
 * bonus and marks the screen as loaded. The join and create branches pass positive repDelta and
 * manaDelta values as text lines to a VipRewardClaimer.
 */
package brinetec.village34;

import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.ui.dialog.DialogWindow;
import brinetec.guild.DinnerRewardEx;
import brinetec.guild.DinnerReward;
import brinetec.guild.ItemNames;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.vipclaim.VipRewardClaimer;
import brinetec.view.Scene;

/**
 * A new instance is made for each request and keeps no fields, so every decision comes from the
 * response and the shared game state.
 */
public final class GuildDinnerResponseHandler extends Action
{
    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response)
    {
        TextString screenName = new TextString("Subscreen_GuildDinner");
        GameState2 state = GameState2.getInstance();
        // The screen is looked up again on each reply, so a reply that arrives after the subscreen
        // was closed is dropped by the null check.
        GuildDinnerScreen screen = (GuildDinnerScreen) Scene.findChild(state.mainSceneLayer, screenName, true);
        if (screen != null)
        {
            switch (response.code)
            {
                // dinner data loaded
                case 7022:
                    {
                        // On failure, control falls through to the error dialog below; on success,
                        // break leaves the switch before it.
                        if (response.status == 0) {
                            if (screen.game.guilds.dinnerRewardEx != null) {
                                DinnerRewardEx bonus = screen.game.guilds.dinnerRewardEx;
                                boolean hasBonus = false;
                                // The dialog text starts from this item-name text, and each
                                // positive bonus appends a "|" separator and a label whose
                                // placeholder0 is replaced by the amount; e.g. repDelta 5 and
                                // manaDelta 0 gives the base text, "|" and the rep label with 5
                                // filled in.
                                TextString message = ItemNames.get(1112494);
                                if (bonus.repDelta > 0) {
                                    TextString label = TextTable.get(922077);
                                    TextString line = message.append("|").append(label);
                                    TextString value = TextString.valueOf(bonus.repDelta);
                                    message = line.replace(screen.game.placeholder0, value);
                                    hasBonus = true;
                                }
                                if (bonus.manaDelta > 0) {
                                    TextString label = TextTable.get(922069);
                                    TextString line = message.append("|").append(label);
                                    TextString value = TextString.valueOf(bonus.manaDelta);
                                    message = line.replace(screen.game.placeholder0, value);
                                    hasBonus = true;
                                }
                                // hasBonus stays false when both deltas are 0 or less, so no
                                // dialog appears even though the base text was built.
                                if (hasBonus) {
                                    new DialogWindow().show(state.texts.common.errorTitle, message, 3, null);
                                }
                            }
                            // Set on any successful load, with or without a bonus; until then
                            // GuildDinnerScreen.update skips its periodic reload and all button
                            // handling.
                            screen.dataLoaded = true;
                            break;
                        }
                        // Creates the same dialog-layer scene (4, 1, true) that the screen uses
                        // when the player has no guild, then shows the server's message.
                        state.dialogLayer.createScene(4, 1, true);
                        new DialogWindow().show(state.texts.common.errorTitle, response.message, 3, null);
                        break;
                    }
                // joined a dinner
                case 7023:
                    {
                        if (response.status == 0) {
                            // Null means there is no reward to show; the join request clears this
                            // field before it is sent.
                            if (screen.game.guilds.dinnerReward != null) {
                                DinnerReward reward = screen.game.guilds.dinnerReward;
                                VipRewardClaimer claimer = new VipRewardClaimer();
                                // One text line is added for each positive delta, with
                                // placeholder0 replaced by the amount; e.g. repDelta 0 and
                                // manaDelta 12 gives a single mana line showing 12, while both at
                                // 0 leaves the list empty and the claimer is never started.
                                ObjectList lines = new ObjectList();
                                if (reward.repDelta > 0) {
                                    TextString label = TextTable.get(922077);
                                    TextString value = TextString.valueOf(reward.repDelta);
                                    lines.add(label.replace(screen.game.placeholder0, value));
                                }
                                if (reward.manaDelta > 0) {
                                    TextString label = TextTable.get(922069);
                                    TextString value = TextString.valueOf(reward.manaDelta);
                                    lines.add(label.replace(screen.game.placeholder0, value));
                                }
                                if (lines.size() > 0) {
                                    claimer.start(lines);
                                }
                            }
                            break;
                        }
                        state.dialogLayer.createScene(4, 1, true);
                        new DialogWindow().show(state.texts.common.errorTitle, response.message, 3, null);
                        break;
                    }
                // created a dinner
                case 7024:
                    {
                        if (response.status == 0) {
                            // Same handling as the join branch; the create action in
                            // GuildDinnerActionHandler clears dinnerReward before sending 7024.
                            if (screen.game.guilds.dinnerReward != null) {
                                DinnerReward reward = screen.game.guilds.dinnerReward;
                                VipRewardClaimer claimer = new VipRewardClaimer();
                                ObjectList lines = new ObjectList();
                                if (reward.repDelta > 0) {
                                    TextString label = TextTable.get(922077);
                                    TextString value = TextString.valueOf(reward.repDelta);
                                    lines.add(label.replace(screen.game.placeholder0, value));
                                }
                                if (reward.manaDelta > 0) {
                                    TextString label = TextTable.get(922069);
                                    TextString value = TextString.valueOf(reward.manaDelta);
                                    lines.add(label.replace(screen.game.placeholder0, value));
                                }
                                if (lines.size() > 0) {
                                    claimer.start(lines);
                                }
                            }
                            break;
                        }
                        // The failure path matches the other branches: a dialog-layer scene, then
                        // the server's message in an error dialog.
                        state.dialogLayer.createScene(4, 1, true);
                        new DialogWindow().show(state.texts.common.errorTitle, response.message, 3, null);
                        break;
                    }
                default:
                    break;
            }
        }
    }
}
