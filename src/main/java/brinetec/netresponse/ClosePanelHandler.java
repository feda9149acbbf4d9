package brinetec.netresponse;

import brinetec.battle5.Action;
import brinetec.battle5.GameSession;
import brinetec.config.GameState2;
import brinetec.net.Request;

/**
 * Handles a progress notification for a request.
 * Advances the pending request and forwards the progress to the request's action.
 */
public final class ClosePanelHandler extends NetHandler {

    /** Associated request. */
    public Request request = null;

    @Override
    public final void execute() {
        GameSession battle = GameState2.getInstance().mapNodes;
        int type = request.flags;
        // When tick() returns true the pending request is cleared first, then the next queued one
        // is dispatched.
        if (battle.pendingRequest != null && battle.pendingRequest.tick()) {
            battle.pendingRequest = null;
            battle.dispatchNext();
        }
        // transport is cast to Action; a null transport means nothing receives the progress.
        Action action = (Action) request.transport;
        if (action != null) {
            action.onStep(request.flags);
        }
    }
}
