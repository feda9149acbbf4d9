/*
 * Implements a flow step that, once requested, reloads the user config and then checks the shared
 * GameState2 context on each runStep for a task result. Task 70 stores the LoginResult in the
 * context and the GameState cache, then calls onSuccess. Task 71 clears both, may flag a logout,
 * and calls onFailure. State 2 means success and state 0 means failure, as hasSuccess and
 * hasFailure report.
 */
package brinetec.level3;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Listener;
import brinetec.util.MathUtil;

public final class TransitionSequence extends FlowStep
{
    public TransitionSequence()
    {
        context = GameState2.getInstance();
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
        return MathUtil.isEqual(state, 2);
    }
    
    @Override
    public final boolean hasFailure()
    {
        return MathUtil.isEqual(state, 0);
    }
    
    @Override
    public final void requestNext()
    {
        // Takes effect on the next runStep, which enters state 1 and reloads the user config.
        nextState = 1;
    }
    
    @Override
    public final void runStep()
    {
        int taskId;
        GameState gamestate;
        int eventIndex;
        // A pending state is applied at most once; -1 means nothing is pending.
        if (nextState != -1)
        {
            state = nextState;
            nextState = -1;
            switch (state)
            {
            case 1:
                context.userConfig.reload();
                break;
            }
        }
        switch (state)
        {
        case 1:
            // task 70 reports success, task 71 failure
            taskId = context.taskId;
            switch (taskId)
            {
            case 70:
                // The cast fails with ClassCastException if parentScreen holds anything other than
                // a LoginResult.
                context.magicState.store = (LoginResult)context.parentScreen;
                GameState.getInstance().cacheStore = context.magicState.store;
                // State 2 is applied on the following runStep, so hasSuccess turns true one call
                // after onSuccess fires.
                nextState = 2;
                if (onSuccess != null)
                {
                    onSuccess.onComplete(null);
                }
                break;
            case 71:
                context.magicState.store = null;
                gamestate = GameState.getInstance();
                gamestate.cacheStore = null;
                eventIndex = context.eventIndex;
                switch (eventIndex)
                {
                // Only event index 1 or 2 sets the logout flag and message. The index is then
                // reset to 0 so a later failure does not repeat them.
                case 1:
                case 2:
                    gamestate.loggingOut = true;
                    context.eventIndex = 0;
                    context.tempText = TextLookup.lookup(1161597);
                    break;
                }
                nextState = 0;
                if (onFailure != null)
                {
                    onFailure.onComplete(null);
                }
                break;
            }
            // This reset runs for every task id. An id other than 70 or 71 is consumed with no
            // effect, and the step stays in state 1 waiting.
            context.taskId = -1;
            context.parentScreen = null;
            break;
        default:
            break;
        }
    }
}
