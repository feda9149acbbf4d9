/*
 * Runs a guided step as a view on the sub layer that moves through modes 0, 1 and 2 in update()
 * and removes itself from its parent when the step is over. A mode change is requested through
 * nextMode. It takes effect at the start of the next update, which also resets ticks. draw() and
 * update() both ask findTarget() for the rect to highlight. While such a rect exists, a press kept
 * inside it without dragging returns before InputState.deactivate(); every other path ends in that
 * call. The listener set by ChaseStartTask gets a null result from onShow().
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

// Tutorial step around building 3001: focuses it, waits for its popup menu, then for the map sub screen
public final class ChaseTask
        extends View2 {
    public GameState2 game;
    /**
     * Counts updates since the last applied mode switch and is reset to 0 each time a pending
     * nextMode is applied.
     */
    public int ticks;
    /**
     * Set by a press while a highlight rect exists. Cleared as soon as the cursor leaves that
     * rect.
     */
    public boolean moving;
    /**
     * Listener that onShow() notifies. It may be null.
     */
    public Listener target;

    public ChaseTask() {
        game = (GameState2) nullElement;
        active = true;
        game = GameState2.getInstance();
        // Starting with a pending mode 0 makes the first update run the mode-0 entry step, which
        // focuses building 3001.
        nextMode = 0;
    }

    private Rect findTarget() {
        Rect result = null;
        // Returns null while a mode switch is pending. In the update where a new mode was just
        // requested, neither the highlight nor the input pass-through happens.
        if (nextMode < 0) {
            if (!paused) {
                // Mode 1 highlights the building's rect in the farm world view even when the farm
                // layer is empty. Mode 2 needs a non-empty farm layer and uses rect 15 of the pop
                // menu found there.
                if (mode == 1 || !game.farmLayer.isEmpty()) {
                    if (!View2.isBlocked(game.dialogLayer)) {
                        switch (mode) {
                            case 1:
                                Building building = game.buildingState.findBuilding(3001);
                                if (building != null) {
                                    result = Scene.findRect(game.dialogLayer, game.farmWorldViewName, building.buildingId);
                                }
                                break;
                            case 2:
                                result = Scene.findRect(game.farmLayer, game.popMenuName, 15);
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The task exposes no rects or child views of its own.
     */
    @Override
    public final Rect getRectAt(int index) {
        return null;
    }
    @Override

    public final View2 getChildView(TextString name, boolean deep) {
        return null;
    }
    @Override
    public final void onShow() {
        if (target != null) {
            target.onResult(null);
        }
    }
    @Override
    public final void draw(Canvas2 c) {
        Rect target = findTarget();
        if (target != null) {
            // The drawing flags are derived from this view's size before the mission state draws
            // the highlight over the target rect.
            int flags = Canvas2.computeFlags(viewWidth, viewHeight);
            game.missionState.drawCentered(c, target.x, target.y, target.width, target.height, flags);
        }
    }
    @Override

    public final void dispatchEvent(Event ev) {
        // Events are handed to View2.queueEvent instead of being handled here.
        View2.queueEvent(this, ev);
    }
    @Override

    public final void update() {
        View2.prepare(this);

        if (nextMode >= 0) {
            mode = nextMode;
            nextMode = -1;
            ticks = 0;
            // On entry to mode 0, the task removes itself at once if the map sub screen is already
            // open or building 3001 is not found. Otherwise the village scene is focused on the
            // building's x, y and the task waits.
            switch (mode) {
                case 0:
                    if (Scene.findView(game.dialogLayer, game.mapSubScreenName, true) == null) {
                        Building building = game.buildingState.findBuilding(3001);
                        if (building != null) {
                            VillageScene vs = (VillageScene) Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                            vs.focusOn(building.x, building.y);
                            break;
                        }
                    }
                    parent.remove(this, null);
                    break;
            }
        }

        switch (mode) {

            case 0:
                // ticks is incremented after this switch, so this check first passes on the fourth
                // update in the mode (ticks 3). An empty farm layer then leads to mode 1. While
                // children remain, caches are reset once, when ticks reaches 30.
                if (ticks > 2) {
                    if (game.farmLayer.children.size() <= 0) {
                        nextMode = 1;
                    } else {

                        if (ticks == 30) {
                            game.resetCaches();
                        }
                        break;
                    }
                }
                break;

            case 1:
                View2 tm = game.farmLayer.findView(game.popMenuName, true);
                if (tm != null) {
                    VillageScene vs = (VillageScene) Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                    // The building under the menu's centre decides the next mode. For a menu at x
                    // 100, y 40, width 60, height 30 the probe point is (130, 55). Type 3001 moves
                    // on to mode 2; any other building, or none, returns to mode 0, which
                    // refocuses. With no menu open, mode 1 keeps waiting.
                    Building building = vs.getBuildingDataAt(tm.x + (tm.width / 2), tm.y + (tm.height / 2));
                    if (building != null) {
                        if (building.type.count == 3001) {
                            nextMode = 2;
                        } else {
                            nextMode = 0;
                        }
                    } else {
                        nextMode = 0;
                    }
                }
                break;

            case 2:
                // The task ends once the map sub screen appears. Until then, a menu over a
                // different building sends it back to mode 0. A menu over no building, or no menu
                // at all, leaves it in mode 2.
                if (Scene.findView(game.dialogLayer, game.mapSubScreenName, true) != null) {
                    parent.remove(this, null);
                } else {
                    tm = game.farmLayer.findView(game.popMenuName, true);
                    if (tm != null) {
                        VillageScene vs = (VillageScene) Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                        if (vs != null) {
                            Building building = vs.getBuildingDataAt(tm.x + (tm.width / 2), tm.y + (tm.height / 2));
                            if (building != null && building.type.count != 3001) {
                                nextMode = 0;
                            }
                        }
                    }
                }
                break;
        }

        ticks++;
        Rect target = findTarget();
        if (target != null) {

            if (InputState.isPressed(0x08000000)) {
                moving = true;
            }
            if (moving) {
                int x = InputState.getCurX();
                int y = InputState.getCurY();
                // Returning here skips InputState.deactivate(), so a non-drag press, hold or
                // release inside the highlighted rect stays active. Moving outside clears moving
                // until the next press.
                if (Rect.contains(target.x, target.y, target.width, target.height, x, y)) {
                    if (!InputState.isDragged()) {
                        if (InputState.isReleased(0x08000000) || InputState.isPressedOrHeld(0x08000000)) {
                            return;
                        }
                    }
                } else {
                    moving = false;
                }
            }
        }
        InputState.deactivate();
    }
    @Override

    public final boolean isFinished() {
        return View2.isBlocked(this);
    }
}
