/*
 * Runs one FlowStep that starts context.userConfig and then waits for a result id in
 * context.taskId. On 70 it keeps the LoginResult left in context.parentScreen and reports success;
 * on 71 it clears any stored result and reports failure. Each outcome queues the final state and
 * calls the matching listener at once.
 */
package brinetec.session;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class SaveLoadTask extends FlowStep {
    public SaveLoadTask() {
        context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener onSuccess, Listener onFailure) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final boolean hasSuccess() {
        return MathUtil.isEqual(state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.isEqual(state, 0);
    }

    @Override
    public final void requestNext() {
        nextState = 1;
    }

    @Override
    public final void runStep() {
        if (nextState != -1) {
            state = nextState;
            nextState = -1;
            switch (state) {
                case 1:
                    // Started once on entry; the result is then polled below through
                    // context.taskId.
                    context.userConfig.start();
                    break;
            }
        }
        switch (state) {
            case 1:
                switch (context.taskId) {
                    case 70:
                        context.magicState.store = (LoginResult) context.parentScreen;
                        // The result is stored on both context.magicState and the GameState cache
                        // before onSuccess fires, so a listener can read it. The state change
                        // itself waits for the next runStep.
                        GameState.getInstance().cacheStore = context.magicState.store;
                        nextState = 2;
                        if (onSuccess != null) {
                            onSuccess.onTrigger(null);
                        }
                        break;
                    case 71:
                        context.magicState.store = null;
                        GameState gameState = GameState.getInstance();
                        gameState.cacheStore = null;
                        int errorCode = context.eventIndex;
                        // Error codes 1 and 2 set loggingOut, which MenuScene's state 0 checks to
                        // send the user to its button screen. eventIndex is then reset and a
                        // looked-up message is kept in tempText.
                        switch (errorCode) {
                            case 1:
                            case 2:
                                gameState.loggingOut = true;
                                context.eventIndex = 0;
                                context.tempText = TextLookup.lookup(1161597);
                                break;
                        }
                        nextState = 0;
                        if (onFailure != null) {
                            onFailure.onTrigger(null);
                        }
                        break;
                }
                // Runs on every call in state 1, matched or not, so a taskId other than 70 or 71
                // is cleared with no other effect.
                context.taskId = -1;
                context.parentScreen = null;
                break;
        }
    }
}
