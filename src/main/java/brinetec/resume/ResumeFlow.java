/*
 * Runs one resume attempt as a small state machine over the shared GameState2 context. requestNext
 * schedules state 1, and each runStep applies any pending state and then, while in state 1, reads
 * the context's taskId. Task 70 stores the LoginResult and calls onSuccess; task 71 clears it and
 * calls onFailure. State 2 is success and state 0 is failure, as hasSuccess and hasFailure report,
 * while a nextState of -1 means nothing is pending.
 */
package brinetec.resume;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class ResumeFlow extends FlowStep
{
    public ResumeFlow()
    {
        this.context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener onSuccess, Listener onFailure)
    {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final boolean hasSuccess()
    {
        return MathUtil.matches(this.state, 2);
    }

    @Override
    public final boolean hasFailure()
    {
        return MathUtil.matches(this.state, 0);
    }

    @Override
    public final void requestNext()
    {
        this.nextState = 1;
    }

    @Override
    public final void runStep()
    {
        // A state set by requestNext or by a case below takes effect only here, on the next
        // runStep, and entering state 1 loads userConfig once per entry.
        if (this.nextState != -1)
        {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state)
            {
            case 1:
                this.context.userConfig.load();
                break;
            default:
            }
        }
        switch (this.state)
        {
        case 1:
            switch (this.context.taskId)
            {
            case 70:
                this.context.magicState.store = (LoginResult)this.context.parentScreen;
                GameState.getInstance().cacheStore = this.context.magicState.store;
                
                this.nextState = 2;
                if (this.onSuccess != null)
                    this.onSuccess.onResult(null);
                break;
            case 71:
                this.context.magicState.store = null;
                GameState gameState = GameState.getInstance();
                gameState.cacheStore = null;
                switch (this.context.eventIndex)
                {
                case 1:
                case 2:
                    gameState.loggingOut = true;
                    this.context.eventIndex = 0;
                    this.context.tempText = TextLookup.lookup(1161597);
                }
                this.nextState = 0;
                if (this.onFailure != null)
                    this.onFailure.onResult(null);
            }
            // Every state-1 tick clears the task and its payload, matched or not, so each taskId
            // is handled at most once and ids other than 70 or 71 are dropped.
            this.context.taskId = -1;
            this.context.parentScreen = null;
        }
    }
}
