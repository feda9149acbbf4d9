/*
 * Handles the reply to the getbpuser request sent by BpAccountStep and steers that step to its
 * end. A positive status clears the stored id and shows an error dialog whose StepDoneCallback
 * fires the step's failure listener. Status 0 copies the account and the token fields into
 * GameState's gemEngine and queues state 2, so the step's next runStep fires success. A negative
 * status, or any code other than 26, changes nothing and leaves the step in state 3.
 */
package brinetec.bpaccount;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.craft.text.TextLookup;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

/* compiled from: brinetec */
public final class BpLoginResponder extends Action {
    public GameState2 context = ((GameState2) nullElement);
    /**
     * Must be set before a reply arrives, because onStep and onResponse both reach the step
     * through it.
     */
    public BpAccountStep step = ((BpAccountStep) nullElement);

    public BpLoginResponder() {
        this.context = GameState2.getInstance();
    }

    @Override
    public final void onStep(int stepId) {
        switch (stepId) {
            // Step 20 ends the step in failure the same way as an error reply does, through a
            // dialog bound to a StepDoneCallback.
            case 20:
                StepDoneCallback callback = new StepDoneCallback();
                callback.bind(this.step);
                new DialogWindow().show(TextTable.getTextByIndex(922115), TextLookup.lookup(1161569), 6, callback);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 26:
                GameState gameState;
                TextString key;
                if (response.status > 0) {
                    GameState.getInstance().gemEngine.id = null;
                    StepDoneCallback callback = new StepDoneCallback();
                    callback.bind(this.step);
                    new DialogWindow().show(TextTable.getTextByIndex(922098), response.path, 6, callback);
                    return;
                } else if (response.status == 0) {
                    // Status 0 replies are read as ScreenModelC so their controller data can be
                    // queried.
                    ScreenModelC result = (ScreenModelC) response;
                    gameState = GameState.getInstance();
                    key = new TextString("bpaccount");
                    if (result.controller.has(key)) {
                        gameState.gemEngine.bpAccount = result.controller.getString(key);
                    }
                    // One key object is rewritten before each lookup. Every field is copied only
                    // when present, so a missing entry keeps whatever value gemEngine already had.
                    key.setValue("360");
                    if (result.controller.has(key)) {
                        DataNode node = result.controller.getNode(key);
                        key.setValue("expires_in");
                        if (node.has(key)) {
                            gameState.gemEngine.expiresIn = node.getInt(key);
                        }
                        key.setValue("access_token");
                        if (node.has(key)) {
                            gameState.gemEngine.accessToken = node.getString(key);
                        }
                        key.setValue("scope");
                        if (node.has(key)) {
                            gameState.gemEngine.scope = node.getInt(key);
                        }
                        key.setValue("refresh_token");
                        if (node.has(key)) {
                            gameState.gemEngine.refreshToken = node.getString(key);
                        }
                        key.setValue("name");
                        if (node.has(key)) {
                            gameState.gemEngine.name = node.getString(key);
                        }
                        key.setValue("id");
                        if (node.has(key)) {
                            gameState.gemEngine.id = node.getString(key);
                        }
                        key.setValue("notifyuri");
                        if (node.has(key)) {
                            gameState.gemEngine.notifyUri = node.getString(key);
                        }
                    }
                    // Queued even when neither entry was present, so an empty reply still counts
                    // as success.
                    this.step.nextState = 2;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
