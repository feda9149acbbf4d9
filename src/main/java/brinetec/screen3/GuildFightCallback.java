/*
 * Handles server replies for the guild-fight screen. It finds the subscreen named
 * Subscreen_GuildFight in the main scene layer and acts on response.code only while that subscreen
 * exists, so a reply that arrives after the screen is gone is dropped. A status of 0 counts as
 * success. Depending on the code, success marks the subscreen for refresh, opens enrollment, sets
 * heatChosen, starts a battle replay, or issues follow-up requests. Each follow-up request gets a
 * fresh instance of this class, so its reply comes back through this same onResponse.
 */
package brinetec.screen3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.combat.BattleSimulator;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.fight.BattleInfoParser;
import brinetec.guildapi.GuildApi;
import brinetec.util.TextString;
import brinetec.view.Scene;

public final class GuildFightCallback extends Action {

    /**
     * Progress steps are ignored; only the final response is acted on.
     */
    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        var state = GameState2.getInstance();
        TextString name = new TextString("Subscreen_GuildFight");
        // The true argument makes the lookup search nested children, not just the layer's direct
        // ones.
        GuildFightSubscreen subscreen = (GuildFightSubscreen) Scene.findChildIn(state.mainSceneLayer, name, true);
        if (subscreen != null) {
            // A non-zero status shows the response message in a dialog.
            switch (response.code) {
                // On success this asks again for the enrolled guild fight. Its reply is handled by
                // a new callback of this class.
                case 7027 -> {
                    if (response.status == 0) {
                        GuildFightCallback callback = new GuildFightCallback();
                        GuildApi api = subscreen.game.mapNodes.guildApi;
                        GuildApi.requestEnrolledGuildFight(callback);
                        subscreen.refreshPending = true;
                    } else {
                        DialogWindow dialog = new DialogWindow();
                        dialog.show(subscreen.game.netRequest.texts.errorTitle, response.path, 3, null);
                    }
                }
                // Success opens enrollment and then sends two follow-up requests, each with its
                // own callback: the guild fight info (with false) and the enrolled fight.
                case 7028 -> {
                    if (response.status == 0) {
                        subscreen.refreshPending = true;
                        subscreen.openEnrollment();
                        GuildFightCallback listCallback = new GuildFightCallback();
                        GuildApi api = subscreen.game.mapNodes.guildApi;
                        GuildApi.requestGuildFightInfo(listCallback, false);
                        GuildFightCallback detailCallback = new GuildFightCallback();
                        GuildApi detailApi = subscreen.game.mapNodes.guildApi;
                        GuildApi.requestEnrolledGuildFight(detailCallback);
                    } else {
                        DialogWindow dialog = new DialogWindow();
                        dialog.show(subscreen.game.netRequest.texts.errorTitle, response.path, 3, null);
                    }
                }
                // On failure the game's dialog layer is closed before the error dialog is shown.
                case 7029 -> {
                    if (response.status == 0) {
                        subscreen.openEnrollment();
                        subscreen.refreshPending = true;
                    } else {
                        subscreen.game.dialogLayer.close();
                        DialogWindow dialog = new DialogWindow();
                        dialog.show(subscreen.game.netRequest.texts.errorTitle, response.path, 3, null);
                    }
                }
                case 7030 -> {
                    if (response.status == 0) {
                        subscreen.heatChosen = true;
                        subscreen.refreshPending = true;
                    } else {
                        DialogWindow dialog = new DialogWindow();
                        dialog.show(subscreen.game.netRequest.texts.errorTitle, response.path, 3, null);
                    }
                }
                case 7031 -> {
                    if (response.status == 0) {
                        // The battle is built from the report already held in game.guilds; nothing
                        // is read from the response itself. The false and true arguments are
                        // passed through unchanged.
                        BattleSimulator.dispatchBattleEvent(BattleInfoParser.parseBattleInfo(subscreen.game.guilds.report, false), null, true);
                    } else {
                        DialogWindow dialog = new DialogWindow();
                        dialog.show(subscreen.game.netRequest.texts.errorTitle, response.path, 3, null);
                    }
                }
                case 7032 -> {
                    // Success needs no action for this code.
                    if (response.status != 0) {
                        DialogWindow dialog = new DialogWindow();
                        dialog.show(subscreen.game.netRequest.texts.errorTitle, response.path, 3, null);
                    }
                }
                // Codes outside 7027 to 7032 are ignored.
                default -> {
                }
            }
        }
    }
}
