/*
 * Shows a login menu from a Layout model and runs the login flow behind it in three states: 0
 * menu, 1 a FlowStep running, and 2 hand-off. Picking item 2 queues state 1, which builds the
 * platform's step with two LoginPhaseCallback listeners. Step success then queues state 2 and
 * failure returns to state 0. State 2 copies the account into game.cfgSlotR and asks the dialog
 * layer for scene 13.
 */
package brinetec.bpaccount;

import brinetec.config.GameState;
import brinetec.gameflow.FlowStep;
import brinetec.gameflow.VillageScene;
import brinetec.role.RolePage;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/* compiled from: brinetec */
public final class LoginScene extends Scene {
    public Layout model;
    public FlowStep step;
    public Container container = this.game.createContainer();

    public LoginScene() {
        // Drops any account left from an earlier login. State 2 copies this field into
        // game.cfgSlotR, so only a value set during this scene's flow reaches it.
        GameState.getInstance().gemEngine.bpAccount = null;
    }

    /**
     * Runs in states 0 and 1, so picking item 2 while a step runs queues state 1 again and
     * replaces that step with a new one. Item 23 opens the role page.
     */
    private void handleSelection() {
        switch (this.model.getSelectedIndex()) {
            case 2:
                this.pendingState = 1;
                return;
            case 23:
                new RolePage().initPage();
                return;
            default:
                return;
        }
    }

    @Override
    public final Rect getRect(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean flag) {
        return Scene.findViewDefault(this, name, flag);
    }

    @Override
    public final void release() {
        this.step = null;
        this.container.clear();
        Scene.releaseDefault(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The model is resized to the scene, and its alpha combined with the parent's, every frame
        // before rendering, so size changes need no extra call.
        this.model.width = (short) View2.widthOf(this);
        this.model.height = (short) View2.heightOf(this);
        this.model.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        VillageScene.setTexture(this.model);
        this.model.render(canvas);
        Scene.drawDefault(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.handleEventDefault(this, event);
    }

    @Override
    public final void dispatchChildEvent(View2 view, Event event) {
        Scene.dispatchChildEventDefault(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A queued state is applied once with its entry action; -1 means none queued.
        if (this.pendingState >= 0) {
            this.currentState = this.pendingState;
            this.pendingState = -1;
            switch (this.currentState) {
                case 0:
                    this.model.page = 0;
                    break;
                case 1:
                    GameState gameState = GameState.getInstance();
                    this.model.page = 0;
                    gameState.enabled = false;
                    this.game.eventIndex = 0;
                    LoginPhaseCallback callback1 = new LoginPhaseCallback();
                    callback1.bind(this, 0);
                    LoginPhaseCallback callback2 = new LoginPhaseCallback();
                    callback2.bind(this, 1);
                    this.step = FlowStep.createStep();
                    // Callbacks go in before requestNext, so the step's entry actions already have
                    // listeners to fire.
                    this.step.setCallbacks(callback1, callback2);
                    this.step.requestNext();
                    break;
                case 2:
                    gameState = GameState.getInstance();
                    this.game.cfgSlotR = gameState.gemEngine.bpAccount;
                    this.game.eventIndex = 1;
                    this.game.friendList.loginPassage = 2;
                    this.game.dialogLayer.createScene(13, 0, true);
                    break;
            }
        }
        // This switch holds the per-tick work. State 2 has none, so after the hand-off this scene
        // only draws.
        switch (this.currentState) {
            case 0:
                handleSelection();
                break;
            case 1:
                this.step.runStep();
                handleSelection();
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void finishChildEvent(View2 view, Event event) {
        Scene.finishChildEventDefault(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isActiveDefault(this);
    }
}
