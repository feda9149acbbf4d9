/*
 * Drives a menu screen through a small state machine run once per update. A state placed in
 * pendingState is entered at the start of the next update and runs its one-time setup; the current
 * state's per-frame handler then decides what to queue next. State 0 picks a path from the saved
 * login mode, and state 1 waits for button clicks. State 2 runs the FlowStep in task, states 3 and
 * 4 take two other paths, and each path that succeeds ends in state 6, which opens dialog scene
 * 13. A successful path saves its mode in Game.loginPrefs, so a later visit to state 0 can jump
 * straight to it.
 */
package brinetec.menu3;

import brinetec.config.GameState;
import brinetec.ui.dialog.DialogWindow;
import brinetec.gameflow.FlowStep;
import brinetec.gameflow.VillageScene;
import brinetec.action4.PurchaseAction;
import brinetec.role.RolePage;
import brinetec.sdk.LoginResult;
import brinetec.craft.text.TextLookup;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class MenuScene extends Scene {
    public Layout screen;
    public FlowStep task;
    public Container resources;

    public MenuScene() {
        // Holds this scene's loaded assets until dispose releases them.
        resources = Game.createContainer();
        task = FlowStep.createStep();
    }

    /**
     * No rect id is resolved by this scene; every lookup returns null.
     */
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
        resources.release();
        Scene.disposeScene(this);
    }

    /**
     * Draws the screen layout at the scene's position
     */
    @Override
    public final void paint(Canvas2 canvas) {
        // The (short) casts keep only the low 16 bits, so a screen position outside -32768..32767
        // would wrap.
        screen.x = (short) View2.screenX(this);
        screen.y = (short) View2.screenY(this);
        // The layout gets the scene's own alpha mixed with its parent's, so fading a parent also
        // fades this screen.
        screen.alpha = Canvas2.mixOpacity(alpha, parentAlpha);
        VillageScene.dispatchAction(screen);
        screen.draw(canvas);
        // Runs after the layout has been drawn on the same canvas.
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
        // A queued state becomes current here and pendingState goes back to -1. Its setup below
        // therefore runs once each time it is queued, one update after the queueing.
        if (pendingState >= 0) {
            currentState = pendingState;
            pendingState = -1;
            switch (currentState) {
                case 0:
                    screen.page = 0;
                    // Child 2 of the layout is cast to Button; in state 0 only platform ids 15 and
                    // 26 show it.
                    Button button = (Button) screen.getChild(2);
                    switch (Game.platformId) {
                        case 15:
                        case 26:
                            button.visible = true;
                            break;
                        default:
                            button.visible = false;
                            break;
                    }
                    break;
                case 1:
                    // Ids 0 and 4 switch to their own pages and leave the visibility of child 2 as
                    // it was. Every other id shows page 0 with that button visible.
                    switch (Game.platformId) {
                        case 0:
                            screen.page = 35;
                            break;
                        case 4:
                            screen.page = 36;
                            break;
                        case 26:
                            screen.page = 0;
                            ((Button) screen.getChild(2)).visible = true;
                            break;
                        default:
                            screen.page = 0;
                            ((Button) screen.getChild(2)).visible = true;
                            break;
                    }
                    break;
                case 2:
                    screen.page = 0;
                    // Asks task to start its step; the per-frame handler below then calls runStep
                    // on it each update until it reports success or failure.
                    task.requestNext();
                    ((Button) screen.getChild(2)).visible = false;
                    break;
                case 3:
                    Game.loginPrefs.mode = 1;
                    Game.loginPrefs.save();
                    // Queues state 6 directly, so state 3 has no per-frame handler and lasts a
                    // single update.
                    pendingState = 6;
                    break;
                case 4:
                    PurchaseAction.requestPurchase();
                    // Clears the result slot, so state 4 reacts only to an id written after this
                    // request.
                    Game.taskId = -1;
                    break;
                case 6:
                    Game.dataText = TextString.ofInt(Game.playerData.uid);
                    // State 6 has no per-frame handler, so after the dialog scene opens this scene
                    // stays idle until another state is queued.
                    Game.dialogLayer.createScene(13, 0, true);
                    break;
            }
        }
        // Per-frame handlers; any state they queue is entered on the next update.
        switch (currentState) {
            case 0:
                // The loggingOut flag overrides the saved mode and sends the user to the button
                // screen.
                if (GameState.getInstance().loggingOut) {
                    pendingState = 1;
                    break;
                }
                // Saved mode maps to state as 0→1, 1→3, 2→2, 3→4. For example, mode 2 (saved after
                // the task succeeded) sends the next visit straight to state 2 to run the task
                // again. Any other mode queues nothing, so state 0 repeats every update.
                switch (Game.loginPrefs.mode) {
                    case 0:
                        pendingState = 1;
                        break;
                    case 1:
                        pendingState = 3;
                        break;
                    case 2:
                        pendingState = 2;
                        break;
                    case 3:
                        pendingState = 4;
                        break;
                }
                break;
            case 1:
                // pollClick returns the id of the clicked element, and several ids lead to the
                // same state. Ids 23, 24 and 26 open a RolePage without leaving state 1.
                switch (screen.pollClick()) {
                    case 2:
                    case 17:
                    case 21:
                        Game.sound.playEffect(0);
                        pendingState = 2;
                        break;
                    case 16:
                    case 19:
                        Game.sound.playEffect(0);
                        pendingState = 3;
                        break;
                    case 18:
                        Game.sound.playEffect(0);
                        pendingState = 4;
                        break;
                    case 23:
                    case 24:
                    case 26:
                        new RolePage().initPage();
                        break;
                }
                break;
            case 2:
                task.runStep();
                // On success the mode is saved as 2 before moving to state 6; on failure the scene
                // returns to the button screen so the user can choose again.
                if (task.hasSuccess()) {
                    Game.loginPrefs.mode = 2;
                    Game.loginPrefs.save();
                    pendingState = 6;
                    break;
                }
                if (task.hasFailure()) {
                    pendingState = 1;
                }
                break;
            case 4:
                // Waits for Game.taskId to become 50 or 51; any other value keeps the scene in
                // state 4 and is checked again next update.
                switch (Game.taskId) {
                    case 50:
                        // On 50 the object left in Game.parentScreen is cast to LoginResult and
                        // kept in Game.magicState.store before the mode is saved as 3.
                        LoginResult result = (LoginResult) Game.parentScreen;
                        Game.magicState.store = result;
                        Game.loginPrefs.mode = 3;
                        Game.loginPrefs.save();
                        pendingState = 6;
                        break;
                    case 51:
                        TextString title = TextLookup.lookup(1161594);
                        TextString message = TextLookup.lookup(1161580);
                        // On 51 a dialog with looked-up title and message is shown and the scene
                        // returns to state 1.
                        new DialogWindow().show(title, message, 6, null);
                        pendingState = 1;
                        break;
                }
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
