/*
 * Receives the reply to a friend-info request made by ChatSession.loadUser. Only code 561 is
 * handled. A failure step or a negative status calls onFailure. A successful reply with at least
 * one player loads the session's history, sets the first player as the session user and calls
 * onSuccess. A successful reply with an empty model calls neither listener, and other codes are
 * ignored.
 */
package brinetec.chat3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.view.Listener;
import brinetec.player.PlayerData;
import brinetec.model.ScreenModelA;

public final class SessionLoader extends Action {
    public ChatSession session;
    public Listener onSuccess;
    public Listener onFailure;

    @Override
    public final void onStep(int eventId) {
        switch(eventId) {
            case 561: {
                if(this.onFailure != null) {
                    this.onFailure.onLoaded(null);
                }
            }
        }
    }

    @Override
    public final void onResponse(Response response) {
        if (response.status < 0) {
            switch(response.code) {
                case 561: {
                    if(this.onFailure != null) {
                        this.onFailure.onLoaded(null);
                    }
                }
            }

            return;
        }

        switch(response.code) {
            case 561: {
                // The response is cast to ScreenModelA, so a 561 reply must carry that model.
                if(((ScreenModelA)response).model.size() > 0) {
                    this.session.load();
                    this.session.user = (PlayerData)((ScreenModelA)response).model.get(0);
                    if(this.onSuccess != null) {
                        this.onSuccess.onLoaded(null);
                    }
                }
            }
        }
    }
}
