/*
 * Runs a login screen. Button id 2 starts a login flow step and id 23 opens a role page. Entering
 * state 1 clears stored login data, creates a FlowStep with two LoginStepCallback listeners and
 * requests it; the step then runs once per update while the scene stays in state 1. A success
 * callback moves the scene to state 2, which sets eventIndex and loginPassage and asks the dialog
 * layer for scene 13. A failure callback returns the scene to state 0.
 */
package brinetec.login6;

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

public final class LoginScene extends Scene
{
    public Layout view;
    /**
     * Flow step for the current attempt; it is created on entering state 1 and dropped on exit.
     */
    public FlowStep task;
    public Container resources;
    
    public LoginScene()
    {
        super();
        this.resources = game.createContainer();
    }
    
    @Override
    public final void onExit() {
        // Dropping the task releases the step and its callbacks along with the scene's resources.
        this.task = null;
        this.resources.clear();
        Scene.baseExit(this);
    }
    
    @Override
    public final Rect getPanel(final int n) {
        return null;
    }
    
    private void dispatchState() {
        // Reads one click per update. Id 2 requests state 1, and id 23 opens a role page directly
        // without changing state.
        switch (this.view.getClickedId()) {
            case 2: {
                this.nextState = 1;
                break;
            }
            case 23: {
                new RolePage().initPage();
                break;
            }
        }
    }
    
    @Override
    public final void draw(final Canvas2 canvas2) {
        // Offsets and alpha are recomputed every frame because the scene may move between frames.
        // The base draw runs last so it paints over the view.
        this.view.x = (short)View2.getOffsetX(this);
        this.view.y = (short)View2.getOffsetY(this);
        this.view.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
        VillageScene.applyStyle(this.view);
        this.view.paint(canvas2);
        Scene.baseDraw(this, canvas2);
    }
    
    @Override
    public final void update() {
        Scene.beginUpdate(this);
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            switch (this.state) {
                case 0: {
                    this.view.page = 0;
                    break;
                }
                case 1: {
                    // Before a fresh step is made, GameState is disabled, the stored login result
                    // is cleared and eventIndex is reset.
                    final GameState instance = GameState.getInstance();
                    this.view.page = 0;
                    instance.enabled = false;
                    game.magicState.store = null;
                    game.eventIndex = 0;
                    // Step 0 moves the scene to state 2 on success and step 1 returns it to state
                    // 0 on failure. Both are attached before requestNext.
                    final LoginStepCallback successCb = new LoginStepCallback();
                    successCb.bind(this, 0);
                    final LoginStepCallback failCb = new LoginStepCallback();
                    failCb.bind(this, 1);
                    (this.task = FlowStep.createStep()).setCallbacks(successCb, failCb);
                    this.task.requestNext();
                    break;
                }
                case 2: {
                    // Marks eventIndex 1 and loginPassage 2, then has the dialog layer create
                    // scene 13.
                    game.eventIndex = 1;
                    game.friendList.loginPassage = 2;
                    game.dialogLayer.createScene(13, 0, true);
                    break;
                }
            }
        }
        switch (this.state) {
            case 0: {
                this.dispatchState();
                break;
            }
            case 1: {
                // The step advances once per update, and clicks are still read, so pressing button
                // 2 here sets state 1 again and creates a new step.
                this.task.runStep();
                this.dispatchState();
                break;
            }
        }
        Scene.endUpdate(this);
    }
    
    @Override
    public final View2 createNode(final TextString textString, final boolean b) {
        return Scene.baseCreateNode(this, textString, b);
    }
    
    @Override
    public final void saveState(final Event event) {
        View2.baseSaveState(this, event);
    }
    
    @Override
    public final void runTransition(final View2 view2, final Event event) {
        Scene.baseRunTransition(this, view2, event);
    }
    
    @Override
    public final void finishTransition(final View2 view2, final Event event) {
        Scene.baseFinishTransition(this, view2, event);
    }
    
    @Override
    public final boolean isBusy() {
        return View2.baseIsBusy(this);
    }
}
