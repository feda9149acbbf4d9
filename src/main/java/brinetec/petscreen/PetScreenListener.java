/*
 * Receives the reply to PetScreen's join request: code 10300 sets the screen's pendingCommand to
 * 1, so its next update rebuilds the list, and every other code is ignored. PetScreen assigns
 * screen before sending the request.
 */
package brinetec.petscreen;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class PetScreenListener extends Action {
    public PetScreen screen;

    public PetScreenListener() {
        this.screen = (PetScreen) PetScreenListener.nullElement;
    }

    public final void onStep(int act) {
    }

    public final void onResponse(Response rawResp) {
        switch (rawResp.code) {
            case 10300:
                this.screen.pendingCommand = 1;
                return;
            default:
                return;
        }
    }
}
