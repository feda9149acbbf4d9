/*
 * Handles the reply to the getFightInfo request that VillageScreen sends. On response code 9710 it
 * points the screen's villageList at the loaded list. An empty list sets the screen's
 * pendingAction to 1. Otherwise the first entry is selected and shown, and pendingAction becomes
 * 2. Other codes are ignored, and onStep does nothing.
 */
package brinetec.fightinfo;

import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.player.PlayerData2;

public final class NameCardHandler extends Action {
    public GameState2 game;
    public VillageScreen screen;

    public NameCardHandler() {
        game = (GameState2) NameCardHandler.nullElement;
        screen = (VillageScreen) NameCardHandler.nullElement;
        game = GameState2.getInstance();
    }

    @Override
    public final void onStep(int status) {
    }

    @Override
    public final void onResponse(Response response) {
        int code = response.code;
        switch (code) {
            case 9710:
                // The list is read from game state (NameCardApi loads the response's pets into it).
                screen.villageList = screen.game.composeState.fightPets;
                if (screen.villageList.size() == 0) {
                    // State 1 makes VillageScreen.update answer only layout event 7.
                    screen.pendingAction = 1;
                } else {
                    screen.selectedVillage = (PlayerData2) screen.villageList.get(0);
                    screen.refreshDetails(screen.selectedVillage.baseInfo);
                    screen.updateCountLabel();
                    screen.pendingAction = 2;
                }
                break;
            default:
                break;
        }
    }
}
