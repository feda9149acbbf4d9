package brinetec.channel6;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.util.MathUtil;
import brinetec.view.Listener;

/**
 * Login step of a channel whose sign-in runs wholly through the channel: state 1 starts the
 * channel login and polls for its result (task 70 a LoginResult, task 71 a failure), state 2
 * means success and state 0 failure. The channels of FlowStep.createStep without a step of their
 * own (6, 8 and 9, 17, 22, 27, 30) all sign in this way.
 */
public class Channel6Step extends FlowStep {

    public Channel6Step() {
        this.context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener success, Listener failure) {
        this.onSuccess = success;
        this.onFailure = failure;
    }

    @Override
    public final boolean hasSuccess() {
        return MathUtil.isSame(this.state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.isSame(this.state, 0);
    }

    @Override
    public final void requestNext() {
        this.nextState = 1;
    }

    @Override
    public final void runStep() {
        // -1 means no pending change; entering state 1 starts the channel login once.
        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            if (this.state == 1) {
                this.context.userConfig.login();
            }
        }
        if (this.state != 1) {
            return;
        }
        switch (this.context.taskId) {
            case 70: {
                this.context.magicState.store = (LoginResult) this.context.parentScreen;
                GameState.getInstance().cacheStore = this.context.magicState.store;
                this.nextState = 2;
                if (this.onSuccess != null) {
                    this.onSuccess.onResult(null);
                }
                break;
            }
            case 71: {
                this.context.magicState.store = null;
                GameState gameState = GameState.getInstance();
                gameState.cacheStore = null;
                // A failure during a logout (event index 1 or 2) leaves the logout message.
                switch (this.context.eventIndex) {
                    case 1:
                    case 2:
                        gameState.loggingOut = true;
                        this.context.eventIndex = 0;
                        this.context.tempText = TextLookup.lookup(1161597);
                        break;
                }
                this.nextState = 0;
                if (this.onFailure != null) {
                    this.onFailure.onResult(null);
                }
                break;
            }
        }
        // Each posted task is consumed once.
        this.context.taskId = -1;
    }
}
