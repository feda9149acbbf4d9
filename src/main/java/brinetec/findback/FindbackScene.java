/*
 * Runs a screen as a three-state machine kept in the inherited pendingState and currentState.
 * State 0 waits for a selection in the layout. State 1 owns a FlowStep whose two FindbackCallback
 * listeners report success or failure. State 2 copies the LoginResult into Game and opens dialog
 * scene 13. Callbacks and selections only write pendingState, and update applies it at its next
 * start, so each entry action runs once per transition.
 */
package brinetec.findback;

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
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class FindbackScene extends Scene {

    /**
     * Sized in draw and queried by id (2 and 23) in update and onStateChanged, so it must be
     * assigned before either runs.
     */
    public Layout root;
    /**
     * Created on entering state 1 and advanced each frame while in state 1. reset sets it to null,
     * so state 1 must be re-entered before runStep is called again.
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
        // The layout is resized from the view on every draw, so it follows size changes frame by
        // frame.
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
        // A pending value of 0 or more is copied to currentState and cleared to -1. Because of
        // this, the entry actions below run once, however often update is called.
        if (pendingState >= 0) {
            currentState = pendingState;
            pendingState = -1;
            switch (currentState) {
                case 0:
                    this.root.page = 0;
                    // Button 23 is enabled only when userConfig contains the FindbackButton key.
                    Button button = (Button) this.root.getChild(23);
                    TextString buttonName = new TextString("FindbackButton");
                    boolean enabled = Game.userConfig.contains(buttonName);
                    button.enabled = enabled;
                    break;
                case 1:
                    GameState gameState = GameState.getInstance();
                    this.root.page = 0;
                    Button button2 = (Button) this.root.getChild(23);
                    TextString buttonName2 = new TextString("FindbackButton");
                    boolean enabled2 = Game.userConfig.contains(buttonName2);
                    button2.enabled = enabled2;
                    // Whatever the config says, the button ends disabled while the step runs.
                    button2.enabled = false;
                    gameState.enabled = false;
                    Game.magicState.store = null;
                    Game.eventIndex = 0;
                    FindbackCallback callback1 = new FindbackCallback();
                    callback1.setOwner(this, 0);
                    FindbackCallback callback2 = new FindbackCallback();
                    callback2.setOwner(this, 1);
                    // Callback 0 moves the scene to state 2 and callback 1 returns it to state 0.
                    // requestNext only queues the step's first state, which the runStep call later
                    // in this same update applies.
                    this.sequence = FlowStep.createStep();
                    this.sequence.setCallbacks(callback1, callback2);
                    this.sequence.requestNext();
                    break;
                case 2:
                    // Needs magicState.store to be non-null. The step's task 70 branch sets it,
                    // and the platform 9 branch checks it before asking for state 2.
                    Game.cfgSlotR = Game.magicState.store.userId;
                    // A resultCode of 2 leaves isFirstRun as it was; any other code clears it.
                    if (Game.magicState.store.resultCode != 2) {
                        Game.isFirstRun = false;
                    }
                    Game.eventIndex = 1;
                    Game.friendList.loginPassage = 2;
                    Game.dialogLayer.createScene(13, 0, true);
                    break;
            }
        }
        // State 1 advances the step before polling, so a callback fired this frame is acted on at
        // the next update. State 2 does no per-frame work.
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
        // Platform 9 polls userConfig and the shared task id directly; every other platform takes
        // the default branch.
        switch (Game.platformId) {
            default:
                // Selecting 23 opens a RolePage. Selecting 2 asks for state 1: from state 0, the
                // next update creates the step and runs its first runStep in that same frame.
                switch (this.root.getSelectedId()) {
                    case 23:
                        new RolePage().initPage();
                        return;
                    case 2:
                        pendingState = 1;
                        break;
                }
                return;
            case 9:
                // this platform polls the login result itself
                if (this.root.getSelectedId() == 2) {
                    // Selecting 2 clears the previous result and reloads userConfig, without
                    // starting a step.
                    Game.magicState.store = null;
                    Game.eventIndex = 0;
                    Game.userConfig.reload();
                }
                // State 2 is requested only once the reload has finished and a result exists, so
                // state 2's store access never sees null from this path.
                if (Game.userConfig.isFinished() && Game.magicState.store != null) {
                    pendingState = 2;
                }
                // Task 71 fires the step's failure callback, sending the scene back to state 0.
                // The null checks cover state 0, where no step may exist yet.
                if (Game.taskId != 71) {
                    return;
                }
                if (this.sequence != null && this.sequence.onFailure != null) {
                    this.sequence.onFailure.onEvent(null);
                    return;
                }
                return;

        }
    }
}
