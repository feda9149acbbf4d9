/*
 * Runs a screen as a three-state machine on the inherited pendingState and currentState, with no
 * button handling. Selecting 2 starts a FlowStep wired to two LoadingCallback listeners. On
 * success the scene moves to state 2, which copies the result into Game and opens dialog scene 13;
 * on failure it returns to state 0. Transitions are requested through pendingState and applied
 * once at the top of update.
 */
package brinetec.loading;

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

public final class LoadingScene extends Scene {

    /**
     * Sized in draw and queried by id (2 and 23), so it must be set before draw or update runs.
     */
    public Layout root;
    /**
     * Created on entering state 1 and cleared by reset, so runStep is only called while state 1 is
     * current.
     */
    public FlowStep sequence;
    public Container state = Game.createContainer();

    @Override
    public final Rect getChild(int index) {
        return null;
    }

    @Override
    public final View2 createChild(TextString tag, boolean refresh) {
        return Scene.createView(this, tag, refresh);
    }

    @Override
    public final void reset() {
        this.sequence = null;
        this.state.clear();
        Scene.reset(this);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.root.width = (short) View2.getWidth(this);
        this.root.height = (short) View2.getHeight(this);
        this.root.size = Canvas2.boundsOf(screenWidth, screenHeight);
        VillageScene.dispatchAction(this.root);
        this.root.render(canvas);
        Scene.enter(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void attach(View2 screen, Event event) {
        Scene.attach(this, screen, event);
    }

    @Override
    public final void update() {
        Scene.updateBefore(this);
        // A pending value of 0 or more is copied into currentState and cleared to -1, so each
        // entry action below runs once per transition.
        if (pendingState >= 0) {
            currentState = pendingState;
            pendingState = -1;
            switch (currentState) {
                case 0:
                    this.root.page = 0;
                    break;
                case 1:
                    GameState gameState = GameState.getInstance();
                    this.root.page = 0;
                    gameState.enabled = false;
                    Game.magicState.store = null;
                    Game.eventIndex = 0;
                    LoadingCallback callback1 = new LoadingCallback();
                    callback1.setOwner(this, 0);
                    LoadingCallback callback2 = new LoadingCallback();
                    callback2.setOwner(this, 1);
                    // Callback 0 requests state 2 and callback 1 state 0. The queued first state
                    // is applied by the runStep in this same update.
                    this.sequence = FlowStep.createStep();
                    this.sequence.setCallbacks(callback1, callback2);
                    this.sequence.requestNext();
                    break;
                case 2:
                    // Needs magicState.store to be non-null; the step sets it on task 70 before
                    // firing the success callback.
                    Game.cfgSlotR = Game.magicState.store.userId;
                    Game.eventIndex = 1;
                    Game.friendList.loginPassage = 2;
                    Game.dialogLayer.createScene(13, 0, true);
                    break;
            }
        }
        // State 1 runs the step before polling selections, so a callback fired this frame is acted
        // on at the next update. State 2 is idle.
        switch (currentState) {
            case 0:
                onStateChanged();
                break;
            case 1:
                this.sequence.runStep();
                onStateChanged();
                break;
            case 2:
                break;
        }
        Scene.updateAfter(this);
    }

    @Override
    public final void detach(View2 screen, Event event) {
        Scene.detach(this, screen, event);
    }

    private void onStateChanged() {
        // Selecting 23 opens a RolePage. Selecting 2 asks for state 1, which creates a new step on
        // the next update.
        switch (this.root.getSelectedId()) {
            case 23:
                new RolePage().initPage();
                break;
            case 2:
                pendingState = 1;
                break;
        }
    }
}
