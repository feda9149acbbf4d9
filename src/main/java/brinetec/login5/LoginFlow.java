/*
 * Runs one login attempt over the shared GameState2 context. requestNext schedules state 1, and
 * each runStep applies any pending state and then, while in state 1, reads the context's taskId.
 * Task 74 saves the entered credentials and starts an asynchronous login whose LoginResultHandler
 * can fail this flow. Task 70 stores the LoginResult and reports success, and task 71 clears it
 * and reports failure. State 2 is success, 0 is failure, and a nextState of -1 means nothing is
 * pending.
 */
package brinetec.login5;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.text.TextLookup;
import brinetec.gameflow.FlowStep;
import brinetec.sdk.LoginResult;
import brinetec.view.Listener;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class LoginFlow extends FlowStep
{
    public LoginFlow()
    {
        this.context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener paramListener1, Listener paramListener2)
    {
        this.onSuccess = paramListener1;
        this.onFailure = paramListener2;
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
        // A state set by requestNext, by a case below or by the result handler takes effect only
        // on the following runStep, and entering state 1 loads userConfig.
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
                // Only an eventIndex of 1 or 2 marks the game as logging out, resets eventIndex
                // and sets the looked-up text; other values go straight to the failure report.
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
                break;
            case 74:
                // account and password were entered; send them to the server
                ObjectList oblist = (ObjectList)this.context.parentScreen;
                TextString accountTS = (TextString)oblist.get(0);
                TextString passwordTS = (TextString)oblist.get(1);
                this.context.friendList.lastUid = accountTS;
                this.context.friendList.lastPsd = passwordTS;
                this.context.friendList.save();
                
                LoginResultHandler handler = new LoginResultHandler();
                // The handler keeps this flow so that a failed request can set nextState to 0 and
                // call onFailure; the flow itself stays in state 1 while the request is out.
                handler.flow = this;
                this.context.mapNodes.flush();
                this.context.mapNodes.accountApi.login(handler, 13, accountTS, passwordTS);
            }
            // This runs after the list entries were read, and it runs on every state-1 tick, so
            // unmatched task ids are dropped.
            this.context.taskId = -1;
            this.context.parentScreen = null;
        }
    }
}
