/*
 * Runs a screen through three states: 0 polls the layout, 1 builds and advances a flow step, and 2
 * records the active user and opens a dialog scene. Callbacks and layout polls only set nextState,
 * and update applies it on the next frame and runs that state's entry code once. The step gets two
 * StageCallback listeners, which request state 2 or state 0.
 */
package brinetec.stage4;

import brinetec.config.GameState;
import brinetec.gameflow.FlowStep;
import brinetec.gameflow.VillageScene;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.role.RolePage;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class Stage extends Scene {
    public Layout stateData;
    public FlowStep controller;
    public Container resources = game.createContainer();

    /**
     * Handles one polled action. 2 requests state 1, which restarts the flow even from state 1. 23
     * opens a role page, and other values are ignored.
     */
    private void dispatchState() {
        switch (stateData.pollAction()) {
            case 2:
                nextState = 1;
                break;

            case 23:
                new RolePage().initPage();
                break;
        }
    }

    @Override
    public final Rect createView(int viewId) {
        return null;
    }

    @Override
    public final View2 createChannel(TextString name, boolean flag) {
        return Scene.defaultCreateChannel(this, name, flag);
    }

    @Override
    public final void destroy() {
        // The step is dropped before default teardown, and entering state 1 always builds a new
        // one.
        controller = null;
        resources.clear();
        Scene.defaultDestroy(this);
    }

    @Override
    public final void paint(Canvas2 canvas) {
        // Casting to short wraps sizes beyond 32767.
        stateData.width = (short) View2.getWidth(this);
        stateData.height = (short) View2.getHeight(this);
        stateData.alpha = Canvas2.mixAlpha(alpha, parentAlpha);

        // The layout gets its texture before it draws, and it draws before the scene's default
        // painting.
        VillageScene.setTexture(stateData);
        stateData.paint(canvas);

        Scene.defaultPaint(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.defaultHandleEvent(this, event);
    }

    @Override
    public final void childPressed(View2 view, Event event) {
        Scene.defaultChildPressed(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // Apply a pending state change
        if (nextState >= 0) {
            state = nextState;
            // Resetting to -1 makes each entry block run once per requested change.
            nextState = -1;

            switch (state) {
                case 0:
                    stateData.page = 0;
                    break;

                case 1:
                    GameState gameState = GameState.getInstance();
                    stateData.page = 0;
                    gameState.enabled = false;
                    game.magicState.store = null;
                    game.eventIndex = 0;

                    // Callback index 0 will request state 2, and index 1 will request state 0.
                    StageCallback callbackA = new StageCallback();
                    callbackA.bind(this, 0);
                    StageCallback callbackB = new StageCallback();
                    callbackB.bind(this, 1);

                    controller = FlowStep.createStep();
                    controller.setCallbacks(callbackA, callbackB);
                    // requestNext comes before runStep, which runs later in this same update.
                    controller.requestNext();
                    break;

                case 2:
                    // Entering state 1 cleared magicState.store, so it must be set again before this
                    // point or this line throws NullPointerException.
                    game.activeUserId = game.magicState.store.userId;
                    game.eventIndex = 1;
                    game.screenState.mode = 2;
                    // State 2 has no per-frame case below, so after this entry nothing more
                    // happens each frame unless nextState is set from outside.
                    game.dialogLayer.createScene(13, 0, true);
                    break;
            }
        }

        switch (state) {
            case 0:
                dispatchState();
                break;

            case 1:
                // The step runs before the poll, so a poll result of 2 in the same frame replaces
                // a state that the step's callback just requested.
                controller.runStep();
                dispatchState();
                break;
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void childReleased(View2 view, Event event) {
        Scene.defaultChildReleased(this, view, event);
    }

    @Override
    public final boolean isReady() {
        return View2.defaultIsReady(this);
    }
}
