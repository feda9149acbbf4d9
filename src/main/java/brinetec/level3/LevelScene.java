/*
 * Runs a scene with three states: state 0 waits for layout commands, state 1 drives a flow step
 * every frame while still polling commands, and state 2 copies the login user id and opens a
 * dialog scene. Two PhaseListener objects handed to the step set nextState to 2 on success or 0 on
 * failure, and update applies that value on its next call. A step already exists from
 * construction.
 */
package brinetec.level3;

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

public final class LevelScene extends Scene
{
    public Layout gameState;

    public Container resources = Game.createContainer();

    /**
     * Entering state 1 replaces this initial step with a new one before it is driven.
     */
    public FlowStep sequencer = FlowStep.createStep();

    public LevelScene()
    {
    }

    /**
     * Command 2 starts the sequence again by requesting state 1, and command 23 opens a role page.
     * Any other command value is ignored.
     */
    private void checkPendingEvent()
    {
        switch (gameState.getCommand()) {
            case 2:
                nextState = 1;
                break;
            case 23:
                (new RolePage()).initPage();
                break;
        }
    }

    @Override
    public final Rect createView(int i)
    {
        return null;
    }

    @Override
    public final View2 startSession(TextString textString, boolean flag)
    {
        return Scene.baseStartSession(this, textString, flag);
    }

    @Override
    public final void release()
    {
        sequencer = null;
        resources.release();
        Scene.baseRelease(this);
    }

    @Override
    public final void draw(Canvas2 canvas)
    {
        // The view's size is cast to short, so a dimension above 32767 wraps to a negative value.
        gameState.width = (short)View2.widthOf(this);
        gameState.height = (short)View2.heightOf(this);
        gameState.size = Canvas2.createRect(screenWidth, screenHeight);
        VillageScene.setTexture(gameState);
        gameState.draw(canvas);
        Scene.baseSaveState(this, canvas);
    }

    @Override
    public final void attachHandler(Event event)
    {
        View2.baseAttachHandler(this, event);
    }

    @Override
    public final void bindHandler(View2 view2, Event event)
    {
        Scene.baseBindHandler(this, view2, event);
    }

    @Override
    public final void update()
    {
        Scene.baseUpdate(this);
        // A pending nextState is applied once and reset to -1. The entry actions below therefore
        // run only on the frame a change happens.
        if (nextState >= 0)
        {
            currentState = nextState;
            nextState = -1;
            switch (currentState)
            {
            case 1:
                GameState gamestate = GameState.getInstance();
                gameState.page = 0;
                gamestate.enabled = false;
                Game.magicState.store = null;
                Game.eventIndex = 0;
                // Phase 0 is the success callback, which moves the scene to 2. Phase 1 is the
                // failure callback, which moves it back to 0.
                PhaseListener phaselistener = new PhaseListener();
                phaselistener.attach(this, 0);
                PhaseListener phaselistener1 = new PhaseListener();
                phaselistener1.attach(this, 1);
                // A fresh step on each entry means a restart never reuses the previous attempt's
                // state.
                sequencer = FlowStep.createStep();
                sequencer.setCallbacks(phaselistener, phaselistener1);
                sequencer.requestNext();
                break;

            case 2:
                // Entering state 1 cleared magicState.store, so it must be set again before the success
                // listener requests this state.
                Game.cfgSlotR = Game.magicState.store.userId;
                Game.eventIndex = 1;
                Game.friendList.loginPassage = 2;
                Game.dialogLayer.createScene(13, 0, true);
                break;

            case 0:
                gameState.page = 0;
                break;

            default:
                break;
            }
        }
        // State 2 has no per-frame work; the scene stays there until something else sets
        // nextState.
        switch (currentState)
        {
        case 0:
            checkPendingEvent();
            break;

        case 1:
            // runStep may fire a listener that sets nextState, and checkPendingEvent can overwrite
            // it. With command 2 in the same frame, nextState ends at 1.
            sequencer.runStep();
            checkPendingEvent();
            break;

        default:
            break;
        }
        Scene.postUpdate(this);
    }

    @Override
    public final void detachHandler(View2 view2, Event event)
    {
        Scene.baseDetachHandler(this, view2, event);
    }

    @Override
    public final boolean isReady()
    {
        return View2.baseIsReady(this);
    }
}
