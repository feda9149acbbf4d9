/*
 * Flow step that waits in state 1 for a task result in the shared GameState2 context. Task 70
 * stores the LoginResult, moves to state 2 and calls the success listener. Task 71 clears the
 * stored result, moves to state 0 and calls the failure listener. requestNext starts the wait, and
 * runStep must be called each frame to see a result.
 */
package brinetec.stage32;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class StageController3 extends FlowStep {

    public StageController3() {
        context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener success, Listener failure) {
        this.onSuccess = success;
        this.onFailure = failure;
    }

    @Override
    public final boolean hasSuccess() {
        // Success and failure read the applied state, which changes only on the runStep after the
        // outcome.
        return MathUtil.matches(state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.matches(state, 0);
    }

    @Override
    public final void requestNext() {
        this.nextState = 1;
    }

    @Override
    public final void runStep() {
        // Any pending value other than -1 is applied, and entering state 1 begins the user config
        // once.
        if (nextState != -1) {
            state = nextState;
            nextState = -1;

            switch (state) {
                case 1:
                    context.userConfig.begin();
                    break;
            }
        }

        switch (state) {
            case 1:
                switch (context.taskId) {
                    case 70:
                        // The cast throws ClassCastException if parentScreen holds anything but a
                        // LoginResult; the same object also goes into the GameState cache.
                        context.magicState.store = (LoginResult) context.parentScreen;
                        GameState.getInstance().cacheStore = context.magicState.store;
                        nextState = 2;
                        if (onSuccess != null) {
                            onSuccess.onEvent(null);
                        }
                        break;

                    case 71:
                        context.magicState.store = null;
                        GameState gameState = GameState.getInstance();
                        gameState.cacheStore = null;
                        // Only event indexes 1 and 2 mark a logout and set the message text; other
                        // indexes only clear the stored result.
                        switch (context.eventIndex) {
                            case 1:
                            case 2:
                                gameState.loggingOut = true;

                                context.eventIndex = 0;
                                context.tempText = TextLookup.lookup(1161597);
                                break;
                        }
                        nextState = 0;
                        if (onFailure != null) {
                            onFailure.onEvent(null);
                        }
                        break;
                }
                // This runs for every task id while in state 1, so ids other than 70 and 71 are
                // consumed with no effect.
                context.taskId = -1;
                context.parentScreen = null;
                break;
        }
    }
}
