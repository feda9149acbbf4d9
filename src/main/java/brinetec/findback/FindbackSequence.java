/*
 * Runs the step the scene polls: requestNext queues state 1, and runStep applies queued states.
 * While in state 1, runStep consumes the task id and payload held in the GameState2 context. Task
 * 70 stores the LoginResult and calls onSuccess; task 71 clears it and calls onFailure.
 */
package brinetec.findback;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class FindbackSequence extends FlowStep {

    public FindbackSequence() {
        // The context is bound once here; runStep reads the task id, payload and event index from
        // it.
        this.context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener success, Listener failure) {
        this.onSuccess = success;
        this.onFailure = failure;
    }

    @Override
    public final boolean hasSuccess() {
        // Both flag checks pass the applied state to MathUtil.hasFlag, with 2 for success and 0
        // for failure. They read state, not nextState, so their answer changes only after runStep
        // applies a transition.
        return MathUtil.hasFlag(this.state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.hasFlag(this.state, 0);
    }

    @Override
    public final void requestNext() {
        // Only queues the transition; userConfig is reloaded on the next runStep.
        this.nextState = 1;
    }

    @Override
    public final void runStep() {
        // A nextState of -1 means nothing is pending. Entering state 1 reloads userConfig once.
        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state) {
                case 1:
                    this.context.userConfig.reload();
                    break;
            }
        }
        switch (this.state) {
            case 1:
                // task 70 delivers the login result, task 71 reports a failure
                switch (this.context.taskId) {
                    case 70:
                        // For task 70, parentScreen must hold a LoginResult or the cast throws.
                        // The result is also copied into GameState.cacheStore.
                        this.context.magicState.store = (LoginResult) this.context.parentScreen;
                        GameState gameState = GameState.getInstance();
                        gameState.cacheStore = this.context.magicState.store;
                        // Moves the step to state 2 on the next call, which leaves state 1 and
                        // stops further task handling.
                        this.nextState = 2;
                        if (this.onSuccess != null) {
                            this.onSuccess.onEvent(null);
                            break;
                        }
                        break;
                    case 71:
                        this.context.magicState.store = null;
                        GameState gameState2 = GameState.getInstance();
                        gameState2.cacheStore = null;
                        // Only an event index of 1 or 2 sets loggingOut, resets the index and
                        // loads text 1161597 into tempText.
                        switch (this.context.eventIndex) {
                            case 1:
                            case 2:
                                gameState2.loggingOut = true;
                                this.context.eventIndex = 0;
                                this.context.tempText = TextLookup.lookup(1161597);
                                break;
                        }
                        this.nextState = 0;
                        if (this.onFailure != null) {
                            this.onFailure.onEvent(null);
                            break;
                        }
                        break;
                }
                // Runs after every state 1 call, whatever the task id, so any task value,
                // including ones other than 70 and 71, is cleared here.
                this.context.taskId = -1;
                this.context.parentScreen = null;
                return;
            default:
                return;
        }
    }
}
