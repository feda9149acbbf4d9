/*
 * Receives the replies to village requests: a reply coded 10620 sets the scene's nextState to 10,
 * which its next unlocked update picks up, and other codes are ignored.
 */
package brinetec.villageui;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class VillageCallback extends Action {
    /**
     * The scene must be set by the creator before the request is sent.
     */
    public VillageScene scene;

    public VillageCallback() {
        this.scene = (VillageScene) VillageCallback.nullElement;
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 10620: {
                // rebuild the slot lists
                this.scene.nextState = 10;
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onStep(int n) {
    }
}
