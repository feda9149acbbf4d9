/*
 * Handles the code 9700 reply to the name card request MainScene sends in state 0, always moving
 * the scene to state 1 so its panels are built. It also calls PmPacketHandler.requestNewPm, but
 * only when the worker UI is closed, a couple exists and the couple's type equals the player's
 * uid.
 */
package brinetec.profile;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.pmdispatch.PmPacketHandler;

/**
 * 主场景事件监听器
 */
public final class MainEventListener extends Action {
    public MainScene scene;

    public MainEventListener() {
        this.scene = (MainScene) MainEventListener.nullElement;
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response rsp) {
        switch (rsp.code) {
            case 9700:
                // State 1 is set before any check and whatever the status, so the panels are built
                // even if the later condition fails.
                scene.nextState = 1;
                if (!scene.app.workerUi.isOpen() && scene.app.composeState.couple != null) {
                    if (scene.app.composeState.couple.type == scene.app.playerData.uid) {
                        PmPacketHandler pmHandler = scene.app.mapNodes.pmPacketHandler;
                        PmPacketHandler.requestNewPm();
                    }
                }
                break;
            default:
                break;
        }
    }
}
