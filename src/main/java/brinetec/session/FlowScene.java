/*
 * Runs a session screen whose state 1 starts a fresh FlowStep and steps it every update while
 * still listening for clicks. The step's listeners are StepCallback objects that queue state 2 in
 * this scene on success or state 0 on failure. State 2 opens dialog scene 13 for the user whose id
 * is in the stored result. A state placed in pendingState is entered at the start of the next
 * update, and then the current state's per-frame handler runs.
 */
package brinetec.session;

import brinetec.config.GameState;
import brinetec.gameflow.FlowStep;
import brinetec.gameflow.VillageScene;
import brinetec.role.RolePage;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class FlowScene extends Scene {
    public Layout screen;
    public FlowStep task;
    public Container resources;

    public FlowScene() {
        resources = Game.createContainer();
    }

    /**
     * Click handling shared by states 0 and 1. Element 2 queues state 1, which restarts the flow
     * with a new FlowStep even while one is running; element 23 opens a RolePage.
     */
    private void handleState() {
        switch (screen.pollClick()) {
            case 2:
                pendingState = 1;
                break;
            case 23:
                new RolePage().initPage();
                break;
        }
    }

    @Override
    public final Rect findRect(int rectId) {
        return null;
    }

    @Override
    public final View2 createPopup(TextString message, boolean isDialog) {
        return Scene.createDefaultPopup(this, message, isDialog);
    }

    @Override
    public final void dispose() {
        // Drops the step reference, so the scene holds no step after teardown.
        task = null;
        resources.release();
        Scene.disposeScene(this);
    }

    /**
     * Draws the screen layout at the scene's position
     */
    @Override
    public final void paint(Canvas2 canvas) {
        screen.x = (short) View2.screenX(this);
        screen.y = (short) View2.screenY(this);
        screen.alpha = Canvas2.mixOpacity(alpha, parentAlpha);
        VillageScene.dispatchAction(screen);
        screen.draw(canvas);
        Scene.paintScene(this, canvas);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void attach(View2 target, Event event) {
        Scene.attachTo(this, target, event);
    }

    /**
     * Dispatch application logic
     */
    @Override
    public final void update() {
        Scene.beginUpdate(this);
        if (pendingState >= 0) {
            currentState = pendingState;
            pendingState = -1;
            switch (currentState) {
                case 0:
                    screen.page = 0;
                    break;
                case 1:
                    GameState gameState = GameState.getInstance();
                    screen.page = 0;
                    // Before the new step starts, the GameState is disabled and the stored result
                    // and eventIndex are cleared, so values from an earlier attempt are not read
                    // later.
                    gameState.enabled = false;
                    Game.magicState.store = null;
                    Game.eventIndex = 0;
                    // Listener index 0 is the success path (queues state 2) and index 1 the
                    // failure path (queues state 0), as mapped in StepCallback.onTrigger.
                    StepCallback onSuccess = new StepCallback();
                    onSuccess.bind(this, 0);
                    StepCallback onFailure = new StepCallback();
                    onFailure.bind(this, 1);
                    // A new step is created on each entry into state 1. requestNext only queues
                    // its first state, which the runStep call in the per-frame handler enters
                    // during this same update.
                    task = FlowStep.createStep();
                    task.setCallbacks(onSuccess, onFailure);
                    task.requestNext();
                    break;
                case 2:
                    // magicState.store is dereferenced without a check. State 1 cleared it, so it must
                    // be set again before the success callback fires.
                    Game.dataText = Game.magicState.store.userId;
                    Game.eventIndex = 1;
                    Game.loginPrefs.mode = 2;
                    Game.dialogLayer.createScene(13, 0, true);
                    break;
            }
        }
        // State 2 has no per-frame handler, so clicks are ignored once the dialog scene is open.
        switch (currentState) {
            case 0:
                handleState();
                break;
            case 1:
                task.runStep();
                handleState();
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void detach(View2 target, Event event) {
        Scene.detachFrom(this, target, event);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }
}
