/*
 * Handles server replies for VillageScreen requests. A 6602 reply (escort started) adds one to
 * activity progress under escortKey, and every other code makes the owning screen refresh.
 */
package brinetec.village32;

import brinetec.config.GameState2;
import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class VillageResponseHandler
extends Action {
    public VillageScreen owner = (VillageScreen)nullElement;

    @Override
    public final void onStep(int n) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 6602: {
                GameState2 gameState2 = GameState2.getInstance();
                gameState2.activity.addProgress(gameState2.activity.escortKey, 1);
                return;
            }
            default: {
                // owner must be set by the creator before any non-6602 reply arrives.
                this.owner.refresh();
                return;
            }
        }
    }
}
