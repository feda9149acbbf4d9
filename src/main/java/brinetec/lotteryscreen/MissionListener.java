/*
 * Callback for the lottery request made by MissionScreen: on response code 4000 it sets the
 * screen's pendingState to 1, so the next update reveals the first prize in goodsPrizes.
 */
package brinetec.lotteryscreen;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class MissionListener extends Action {

    public MissionScreen screen;

    public MissionListener() {
        this.screen = (MissionScreen) nullElement;
    }

    @Override
    public final void onStep(int step) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 4000:
                this.screen.pendingState = 1;
                break;
            default:
                break;
        }
    }

}
