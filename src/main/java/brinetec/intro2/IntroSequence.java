/*
 * Runs the step IntroScene polls: requestNext queues state 1, and runStep applies queued states
 * and reads the task id from the GameState2 context. Task 70 stores the LoginResult and calls
 * onSuccess; task 71 clears it and calls onFailure. This version never clears taskId or
 * parentScreen.
 */
package brinetec.intro2;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class IntroSequence extends FlowStep {

    public IntroSequence() {
        // The context is bound once; runStep reads the task id, payload and event index from it.
        this.context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener success, Listener failure) {
        this.onSuccess = success;
        this.onFailure = failure;
    }

    @Override
    public final boolean hasSuccess() {
        // Both checks use the applied state, not nextState, with 2 for success and 0 for failure,
        // via MathUtil.hasFlag.
        return MathUtil.hasFlag(this.state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.hasFlag(this.state, 0);
    }

    @Override
    public final void requestNext() {
        // Only queues state 1; the userConfig reload waits for the next runStep.
        this.nextState = 1;
    }

    @Override
    public final void runStep() {
        // A nextState of -1 means no transition is pending. Entering state 1 reloads userConfig
        // once.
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
                        // parentScreen must hold a LoginResult here or the cast throws. The result
                        // is mirrored into GameState.cacheStore.
                        this.context.magicState.store = (LoginResult) this.context.parentScreen;
                        GameState gameState = GameState.getInstance();
                        gameState.cacheStore = this.context.magicState.store;
                        // Moves the step out of state 1 on the next call. Since taskId is not
                        // reset here, leaving state 1 is what stops task 70 from being handled
                        // again.
                        this.nextState = 2;
                        if (this.onSuccess != null) {
                            this.onSuccess.onEvent(null);
                            // This break leaves the inner switch and falls through to the outer
                            // default's return, the same end as the null-callback path.
                            break;
                        } else {
                            return;
                        }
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
                        // Sends the step to state 0 on the next call. No state but 1 reads the
                        // task id, so a still-set 71 is not handled again.
                        this.nextState = 0;
                        if (this.onFailure != null) {
                            this.onFailure.onEvent(null);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }
}
