/*
 * Runs the resume screen as a three-state scene whose changes are deferred through nextState and
 * applied at the top of update. State 0 polls the session layout, and a session status of 2
 * restarts the attempt. State 1 creates a flow step, runs it each update, and waits for one of two
 * ResumeStepCallback objects to move the scene to 2 or back to 0. State 2 records the stored
 * result's userId and asks dialogLayer for scene 13.
 */
package brinetec.resume;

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

public final class ResumeScene extends Scene
{
    public Layout session;
    public FlowStep flow;
    public Container gameData = Game.createContainer();

    private void handleStatus()
    {
        // Status 2 schedules a fresh attempt through state 1 and status 23 opens a RolePage; any
        // other status does nothing.
        switch (this.session.getState())
        {
        case 2:
            this.nextState = 1;
            break;
        case 23:
            new RolePage().initPage();
        }
    }

    @Override
    public final Rect createView(int index)
    {
        return null;
    }

    @Override
    public final View2 startRequest(TextString name, boolean recursive)
    {
        return Scene.openView(this, name, recursive);
    }

    @Override
    public final void reset()
    {
        this.flow = null;
        this.gameData.clear();
        Scene.resetScene(this);
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        // The view coordinates are narrowed to short, so values outside the short range wrap.
        this.session.x = ((short)View2.getX(this));
        this.session.y = ((short)View2.getY(this));
        this.session.size = Canvas2.makeSize(this.width, this.height);
        VillageScene.dispatchAction(this.session);
        this.session.render(canvas);
        Scene.renderScene(this, canvas);
    }

    @Override
    public final void handleEvent(Event event)
    {
        View2.sendEvent(this, event);
    }

    @Override
    public final void dispatch(View2 view, Event event)
    {
        Scene.dispatchToView(this, view, event);
    }

    @Override
    public final void update()
    {
        Scene.preUpdate(this);
        if (this.nextState >= 0)
        {
            // The pending state is consumed here, so the entry actions below run a single time per
            // transition.
            this.currentState = this.nextState;
            this.nextState = -1;
            switch (this.currentState)
            {
            case 0:
                this.session.page = 0;
                break;
            case 1:
                // Clearing magicState.store on entry keeps a stale result from being used in state 2.
                GameState gameState = GameState.getInstance();
                this.session.page = 0;
                gameState.loggingOut = false;
                Game.magicState.store = null;
                Game.eventIndex = 0;
                // step 0 reports success, step 1 reports failure
                ResumeStepCallback onSuccess = new ResumeStepCallback();
                onSuccess.bind(this, 0);
                
                ResumeStepCallback onFailure = new ResumeStepCallback();
                onFailure.bind(this, 1);
                
                this.flow = FlowStep.createStep();
                this.flow.setCallbacks(onSuccess, onFailure);
                // requestNext only schedules the flow's state 1; the runStep call later in this
                // same update applies it, loads userConfig and checks the first taskId.
                this.flow.requestNext();
                break;
            case 2:
                // Requires magicState.store from the flow's success path; there is no null check.
                // isFirstRun stays unchanged.
                Game.cfgSlotR = Game.magicState.store.userId;
                Game.eventIndex = 1;
                Game.friendList.loginPassage = 2;
                Game.dialogLayer.createScene(13, 0, true);
            }
        }

        switch (this.currentState)
        {
        case 0:
            handleStatus();
            break;
        case 1:
            // runStep comes before handleStatus, so a session status of 2 in the same tick sets
            // nextState to 1 over the 2 or 0 that a callback fired by runStep just set.
            this.flow.runStep();
            handleStatus();
        case 2:
        }

        Scene.postUpdate(this);
    }

    @Override
    public final void onEvent(View2 view, Event event)
    {
        Scene.handleViewEvent(this, view, event);
    }

    @Override
    public final boolean isActive()
    {
        return View2.checkState(this);
    }
}
