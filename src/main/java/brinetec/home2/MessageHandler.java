/*
 * Receives the responses for the village info request that MapScreen makes in mode 2, and reacts
 * by response code. It may open the radar, run a listener carried in the payload, or refresh the
 * nearby-player query. screen must be set before any response arrives.
 */
package brinetec.home2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.radar2.RadarScene;
import brinetec.view.Listener;

public final class MessageHandler extends Action {
    public MapScreen screen;

    public MessageHandler() {
        this.screen = (MapScreen) MessageHandler.nullElement;
    }

    @Override
    public final void onResponse(final Response response) {
        switch (response.code) {
            case 1500: {
                // The radar opens only when the profile holds at least one radar pet.
                if (this.screen.game.profile.radar.pets.size() > 0) {
                    new RadarScene().initScene();
                    break;
                }
                break;
            }
            case 1503: {
                final Listener callback = (Listener) response.payload;
                if (callback != null) {
                    callback.onAction(null);
                    break;
                }
                break;
            }
            case 570: {
                // An offline player's nearby list is cleared instead of queried again.
                if (this.screen.game.playerData.offline) {
                    this.screen.game.dataCache.nearestUsers.clear();
                    break;
                }
                this.screen.sendAreaQuery();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onStep(final int n) {
    }
}
