/*
 * Runs the login screen as a three-state scene whose changes are deferred through nextState and
 * applied at the top of update. State 0 polls the session layout, and a session status of 2
 * restarts the attempt. State 1 creates a flow step, runs it each update, and waits for one of two
 * LoginStepCallback objects to move the scene to 2 or back to 0. State 2 records the stored
 * result's userId, may clear isFirstRun, and asks dialogLayer for scene 13.
 */
package brinetec.login5;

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
    public Layout session;
    public FlowStep flow;
    public Container gameData = Game.createContainer();

    private void handleStatus()
    {
        // Status 2 schedules a new attempt through state 1 and status 23 opens a RolePage; any
        // other status changes nothing.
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
    public final Rect createView(int paramInt)
    {
        return null;
    }

    @Override
    public final View2 startRequest(TextString paramTextString, boolean paramBoolean)
    {
        return Scene.openView(this, paramTextString, paramBoolean);
    }

    @Override
    public final void reset()
    {
        this.flow = null;
        this.gameData.clear();
        Scene.resetScene(this);
    }

    @Override
    public final void draw(Canvas2 paramCanvas2)
    {
        // The view coordinates are narrowed to short, so values beyond the short range wrap.
        this.session.x = ((short)View2.getX(this));
        this.session.y = ((short)View2.getY(this));
        this.session.size = Canvas2.makeSize(this.width, this.height);
        VillageScene.dispatchAction(this.session);
        this.session.render(paramCanvas2);
        Scene.renderScene(this, paramCanvas2);
    }

    @Override
    public final void handleEvent(Event paramEvent)
    {
        View2.sendEvent(this, paramEvent);
    }

    @Override
    public final void dispatch(View2 paramView2, Event paramEvent)
    {
        Scene.dispatchToView(this, paramView2, paramEvent);
    }

    @Override
    public final void update()
    {
        Scene.preUpdate(this);
        if (this.nextState >= 0)
        {
            // The pending state is consumed here, so the entry actions below run once per
            // transition.
            this.currentState = this.nextState;
            this.nextState = -1;
            switch (this.currentState)
            {
            case 0:
                this.session.page = 0;
                break;
            case 1:
                // Entering state 1 clears magicState.store and eventIndex first, so a stale result
                // cannot reach state 2.
                GameState gameState = GameState.getInstance();
                this.session.page = 0;
                gameState.loggingOut = false;
                Game.magicState.store = null;
                Game.eventIndex = 0;
                // step 0 reports success, step 1 reports failure
                LoginStepCallback one = new LoginStepCallback();
                one.bind(this, 0);
                
                LoginStepCallback two = new LoginStepCallback();
                two.bind(this, 1);
                
                this.flow = FlowStep.createStep();
                this.flow.setCallbacks(one, two);
                // This only schedules the flow's state 1; the runStep call later in this same
                // update applies it, loads userConfig and reads the first taskId.
                this.flow.requestNext();
                break;
            case 2:
                // magicState.store is dereferenced without a null check, so state 2 may only be entered
                // after the flow's success path has stored it.
                Game.cfgSlotR = Game.magicState.store.userId;
                // A resultCode of 2 leaves isFirstRun as it was; any other code, for example 0 or
                // 1, sets it to false.
                if (Game.magicState.store.resultCode != 2) {
                    Game.isFirstRun = false;
                }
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
            // handleStatus runs after runStep, so a session status of 2 in the same tick sets
            // nextState to 1 over the 2 or 0 that a callback from runStep just set.
            this.flow.runStep();
            handleStatus();
        case 2:
        }

        Scene.postUpdate(this);
    }

    @Override
    public final void onEvent(View2 paramView2, Event paramEvent)
    {
        Scene.handleViewEvent(this, paramView2, paramEvent);
    }

    @Override
    public final boolean isActive()
    {
        return View2.checkState(this);
    }
}
