/*
 * A flow step that starts a login through userConfig.startLogin and waits for the result code
 * posted in context.taskId. requestNext sets nextState to 1, and the next runStep enters state 1
 * and starts the login. Later runs then check taskId: 70 stores the LoginResult from parentScreen
 * and moves toward state 2, calling onSuccess. Code 71 clears the stored result, moves toward
 * state 0 and calls onFailure. hasSuccess and hasFailure report states 2 and 0.
 */
package brinetec.login6;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.view.Listener;
import brinetec.util.MathUtil;
import brinetec.util.TextString;

public final class LogoutTask extends FlowStep
{
    public LogoutTask() {
        super();
        this.context = GameState2.getInstance();
    }
    
    @Override
    public final void runStep() {
        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state) {
                case 1: {
                    this.context.userConfig.startLogin();
                    break;
                }
            }
        }
        switch (this.state) {
            case 1: {
                // 70 and 71 are the result codes of the login that was started; any other value
                // keeps the step waiting.
                switch (this.context.taskId) {
                    case 70: {
                        this.context.magicState.store = (LoginResult)this.context.parentScreen;
                        GameState.getInstance().cacheStore = this.context.magicState.store;
                        this.nextState = 2;
                        // onSuccess runs while the state is still 1; hasSuccess becomes true only
                        // on the next runStep, when nextState 2 is applied.
                        if (this.onSuccess != null) {
                            this.onSuccess.onResult(null);
                            break;
                        }
                        break;
                    }
                    case 71: {
                        this.context.magicState.store = null;
                        final GameState instance = GameState.getInstance();
                        instance.cacheStore = null;
                        // When eventIndex is 1 or 2, GameState is marked as logging out,
                        // eventIndex is reset to 0 and a fixed message is placed in tempText.
                        switch (this.context.eventIndex) {
                            case 1:
                            case 2: {
                                instance.loggingOut = true;
                                this.context.eventIndex = 0;
                                this.context.tempText = new TextString("\u9000\u51fa\u5f53\u524d\u767b\u5f55\uff0c\u9700\u8981\u91cd\u65b0\u767b\u5f55");
                                break;
                            }
                        }
                        this.nextState = 0;
                        if (this.onFailure != null) {
                            this.onFailure.onResult(null);
                            break;
                        }
                        break;
                    }
                }
                // taskId is cleared on every run in state 1, whether or not it held a result.
                this.context.taskId = -1;
                break;
            }
        }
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
    public final void setCallbacks(final Listener onSuccess, final Listener onFailure) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
}
