/*
 * Runs one account step as a small state machine that a scene ticks each frame. requestNext queues
 * state 1, which shows the user config prompt. runStep then waits for the context's taskId, stores
 * the returned account, and either finishes or, when requestBpUser is set, sends a signed
 * getbpuser request. The BpLoginResponder for that request later queues state 2. Entering state 0
 * or 2 fires the failure or success listener, and hasFailure and hasSuccess test those same
 * states.
 */
package brinetec.bpaccount;

import brinetec.battle5.GameSession;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.gameflow.FlowStep;
import brinetec.net.Request;
import brinetec.account.AccountApi;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.view.Listener;

/* compiled from: brinetec */
public final class BpAccountStep extends FlowStep {
    /**
     * When true, a confirmed prompt (task 70) goes on to the server fetch in state 3 instead of
     * straight to state 2.
     */
    public boolean requestBpUser;

    public BpAccountStep() {
        // Binds the step to the shared GameState2, whose taskId and parentScreen runStep polls in
        // state 1.
        this.context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener success, Listener failure) {
        this.onSuccess = success;
        this.onFailure = failure;
    }

    @Override
    public final boolean hasSuccess() {
        return MathUtil.matches(this.state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.matches(this.state, 0);
    }

    @Override
    public final void requestNext() {
        // Only queues the move, so the prompt opens on the next runStep. nextState starts at 0, so
        // without this call the first runStep would enter state 0 and fire onFailure.
        this.nextState = 1;
    }

    // States: 0 failed, 1 waiting for the account prompt, 2 done, 3 fetching the bp user
    @Override
    public final void runStep() {
        // A queued state is applied once here and its entry action runs; -1 marks nothing queued.
        if (this.nextState != -1) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state) {
                case 0:
                    if (this.onFailure != null) {
                        this.onFailure.fire(null);
                    }
                    break;
                case 1:
                    this.context.userConfig.show();
                    break;
                case 2:
                    if (this.onSuccess != null) {
                        this.onSuccess.fire(null);
                    }
                    break;
                case 3:
                    BpLoginResponder responder = new BpLoginResponder();
                    responder.step = this;
                    AccountApi signer = this.context.mapNodes.accountApi;
                    GameState2 gameState2 = GameState2.getInstance();
                    Request request = new Request();
                    request.host = gameState2.mapNodes.doUrl;
                    // Flag 26 is the same code that BpLoginResponder.onResponse switches on.
                    request.flags = 26;
                    request.transport = responder;
                    TextString userKey = new TextString();
                    userKey.setValue("user");
                    TextString baseKey = new TextString();
                    baseKey.setValue("base");
                    request.setParams(userKey, baseKey, TextString.valueOf(signer.random.nextInt(0, 65535)));
                    request.params = new DataNode();
                    TextString opKey = new TextString();
                    opKey.setValue("op");
                    TextString opValue = new TextString("getbpuser");
                    request.params.put(opKey, opValue);
                    TextString bpKey = new TextString();
                    bpKey.setValue("bp");
                    TextString bpValue = GameSession.getSubChannelName();
                    request.params.put(bpKey, bpValue);
                    TextString accountKey = new TextString();
                    accountKey.setValue("bpaccount");
                    TextString accountValue = GameSession.getHostName();
                    request.params.put(accountKey, accountValue);
                    // Signing runs after every param is put, so anything it reads from
                    // request.params is complete.
                    gameState2.mapNodes.buildSignedUrl(request);
                    gameState2.mapNodes.connection.send(request);
                    break;
                default:
                    break;
            }
        }
        // State 1 polls every tick. Task 70 stores parentScreen as the account and moves on, task
        // 71 fails, and any other value leaves the step waiting.
        switch (this.state) {
            case 1:
                switch (this.context.taskId) {
                    case 70:
                        GameState.getInstance().gemEngine.bpAccount = (TextString) this.context.parentScreen;
                        if (this.requestBpUser) {
                            this.nextState = 3;
                            break;
                        }
                        this.nextState = 2;
                        break;
                    case 71:
                        this.nextState = 0;
                        break;
                }
                // Cleared on every polled tick, so a task id other than 70 or 71 is dropped, not
                // kept for later.
                this.context.taskId = -1;
                this.context.parentScreen = null;
                return;
            default:
                return;
        }
    }
}
