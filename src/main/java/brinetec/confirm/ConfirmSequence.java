/*
 * A flow step that waits for a result id in the shared GameState2 context and reports it through
 * two callbacks. requestNext queues state 1, and the next runStep adopts it and calls
 * userConfig.start once. While in state 1, each runStep reads context.taskId: 70 stores the result
 * and reports success, and 71 clears it and reports failure. The end state, 2 or 0, is only
 * queued, so hasSuccess and hasFailure become true one runStep after the callback fires.
 */
package brinetec.confirm;

import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class ConfirmSequence extends FlowStep {
    public ConfirmSequence() {
        context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener success, Listener failure) {
        this.onSuccess = success;
        this.onFailure = failure;
    }

    @Override
    public final boolean hasSuccess() {
        return MathUtil.isEqual(this.state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.isEqual(this.state, 0);
    }

    @Override
    public final void requestNext() {
        this.nextState = 1;
    }

    @Override
    public final void runStep() {
        // A queued state is adopted here, and only entering state 1 has an entry action.
        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (state) {
                case 1:
                    context.userConfig.start();
                    break;
            }
        }
        switch (this.state) {
            case 1:
                switch (this.context.taskId) {
                    // For id 70, parentScreen holds the result object. It is cast to LoginResult
                    // and mirrored into GameState.cacheStore.
                    case 70:
                        this.context.magicState.store = (LoginResult) this.context.parentScreen;
                        GameState gstate1 = GameState.getInstance();
                        gstate1.cacheStore = this.context.magicState.store;
                        this.nextState = 2;
                        if (this.onSuccess != null) {
                            this.onSuccess.onEvent(null);
                        }
                        break;
                    case 71:
                        this.context.magicState.store = null;
                        GameState gstate = GameState.getInstance();
                        gstate.cacheStore = null;
                        // Only eventIndex 1 or 2 marks GameState as logging out, resets the index
                        // to 0 and loads text 1161597.
                        switch (this.context.eventIndex) {
                            case 1:
                            case 2:
                                gstate.loggingOut = true;
                                this.context.eventIndex = 0;
                                this.context.tempText = TextLookup.lookup(1161597);
                                break;
                        }
                        this.nextState = 0;
                        if (this.onFailure != null) {
                            this.onFailure.onEvent(null);
                        }
                        break;
                }
                // This runs on every step in state 1 whatever the id, so any other id, including
                // -1, is discarded without a state change.
                this.context.taskId = -1;
                this.context.parentScreen = null;
        }
    }
}
