/*
 * Handles server responses with code 6000, the same number AvatarUploadScene sets as its upload
 * task's flags. On a non-negative status it saves the uploaded sprite under the player's avatar
 * URL, and on failure it plays a sound and shows a popup. In both cases it ends the busy state the
 * scene began and closes the scene.
 */
package brinetec.avatar2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.player.TextLookupOne;
import brinetec.avatar.AvatarLoadTask;
import brinetec.ui.dialog.CardPopup;

public final class AvatarUploadListener extends Action {

    public AvatarUploadScene scene;

    public AvatarUploadListener() {
        // AvatarUploadScene overwrites this field with itself right after construction, so the
        // value cast from context is replaced.
        this.scene = (AvatarUploadScene) AvatarUploadListener.context;
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response rsp) {
        switch (rsp.code){
            case 6000:
                if(rsp.status >= 0){
                    // Setting nextState to 0 makes the scene re-enter state 0, which puts
                    // selectedItem into banner 10.
                    scene.game.missionState.refresh();
                    AvatarLoadTask task = new AvatarLoadTask();
                    task.setResult(scene.selectedItem);
                    task.url = scene.game.playerData.avatar;
                    scene.game.formationData.saveEntry(task);
                    scene.nextState = 0;
                }else {
                    scene.game.sound.playEffect(13);
                    new CardPopup().showVariant(TextLookupOne.lookupText(1456227), 6, 1, null);
                }
                // These steps run for every 6000 response, success or not; endBusy pairs with the
                // beginBusy the scene called before queueing the upload.
                scene.game.mapNodes.profileHandler = null;
                scene.game.mapNodes.endBusy();
                scene.showReport();
                break;
            default:
                break;
        }
    }
}
