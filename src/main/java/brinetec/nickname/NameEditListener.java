/*
 * Handles the code 567 reply to the updateBaseInfo request that NameEditScene sends. A positive
 * status shows rsp.path in a popup and returns the scene to editing, and any other status moves
 * the scene to state 2 and refreshes mission state.
 */
package brinetec.nickname;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.ui.dialog.CardPopup;

/**
 * 名称编辑监听器
 */
public final class NameEditListener extends Action {
    public NameEditScene scene;

    public NameEditListener() {
        this.scene = (NameEditScene) NameEditListener.nullElement;
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response rsp) {
        switch (rsp.code) {
            case 567:
                if (rsp.status > 0) {
                    new CardPopup().showVariant(rsp.path, 6, 1, null);
                    // State 0 keeps the typed name so the player can change it and submit again.
                    this.scene.nextState = 0;
                    break;
                }
                // State 2 stores newName in playerData and closes the scene, notifying its
                // callback.
                this.scene.nextState = 2;
                this.scene.game.missionState.refresh();
                break;
            default:
                break;
        }
    }
}
