/*
 * Starts a request through a flow step when layout item 2 is clicked, and switches modes on its
 * outcome. Each update applies a pending nextMode once, with its entry actions, and then does the
 * current mode's per-frame work. Mode 1 clears the stored result and starts a new task with two
 * ResultListener callbacks. That task is stepped every frame until success sets nextMode to 2 or
 * failure sets it to 0. Mode 2 copies the stored user id into game.dataText and creates dialog
 * scene 13.
 */
package brinetec.result;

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

public final class ResultScene extends Scene {
    public Container screen;
    public Layout state;
    public FlowStep task;

    public ResultScene() {
        screen = game.createContainer();
        task = FlowStep.createStep();
    }

    private void updateState() {
        // Clicking item 2 asks for mode 1 on the next update, item 23 opens a RolePage, and other
        // ids are ignored.
        switch (state.getClickedId()) {
            case 2:
                nextMode = 1;
                break;
            case 23:
                new RolePage().initPage();
                break;
            default:
                break;
        }
    }

    @Override
    public final Rect getLayout(int id) {
        return null;
    }

    @Override
    public final View2 createNode(TextString name, boolean mode) {
        return Scene.createNodeImpl(this, name, mode);
    }

    @Override
    public final void release() {
        // The task is cleared first, then the constructor's container is disposed and the base
        // release runs.
        this.task = null;
        this.screen.dispose();
        Scene.releaseImpl(this);
    }

    @Override
    public final void draw(Canvas2 graphics) {
        // Every frame the state layout takes the scene's screen position and mixed alpha, and it
        // is rendered before drawImpl.
        this.state.x = (short) View2.screenX(this);
        this.state.y = (short) View2.screenY(this);
        this.state.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        VillageScene.setTexture(state);
        this.state.render(graphics);
        Scene.drawImpl(this, graphics);
    }

    @Override
    public final void onTouch(Event event) {
        View2.touchImpl(this, event);
    }

    @Override
    public final void onChildTouch(View2 childView, Event event) {
        Scene.childTouchImpl(this, childView, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // A mode asked for by a click or a task callback is applied at the start of the following
        // update. Resetting nextMode to -1 makes each entry action run once.
        if (this.nextMode >= 0) {
            this.mode = this.nextMode;
            this.nextMode = -1;
            switch (this.mode) {
                case 0:
                    // Mode 0, reached on failure, returns the layout to page 0.
                    this.state.page = 0;
                    break;
                case 1:
                    GameState gameState = GameState.getInstance();
                    this.state.page = 0;
                    // GameState is disabled, and the stored result and eventIndex are reset, so
                    // the request starts with no stored result.
                    gameState.enabled = false;
                    game.magicState.store = null;
                    game.eventIndex = 0;
                    ResultListener logoutSuccessHandler = new ResultListener();
                    // Success is bound to code 0, leading to mode 2, and failure to code 1,
                    // leading to mode 0.
                    logoutSuccessHandler.bind(this, 0);
                    ResultListener logoutFailureHandler = new ResultListener();
                    logoutFailureHandler.bind(this, 1);
                    // Every entry to mode 1 builds a new task, and the previous one is no longer
                    // stepped by this scene.
                    this.task = FlowStep.createStep();
                    this.task.setCallbacks(logoutSuccessHandler, logoutFailureHandler);
                    this.task.requestNext();

                    break;
                case 2:
                    // Needs game.magicState.store to be set, because a null result throws
                    // NullPointerException here.
                    game.dataText = game.magicState.store.userId;
                    game.eventIndex = 1;
                    game.phase = 2;
                    game.dialogLayer.createScene(13, 0, true);
                    break;
            }
        }
        // Mode 2 does no per-frame work. In mode 1 the task is stepped first and clicks are read
        // after, so another click on item 2 restarts the request.
        switch (this.mode) {
            case 0:
                this.updateState();
                break;
            case 1:
                this.task.runStep();
                this.updateState();
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void onChildRelease(View2 childView, Event event) {
        Scene.childReleaseImpl(this, childView, event);
    }

    @Override
    public final boolean isFinished() {
        return View2.isFinishedImpl(this);
    }
}
