/*
 * Drives a multi-step guided interaction as a view: each update advances an integer state machine,
 * and each draw highlights the rectangle findTarget picks for the current state. It centres the
 * village scene on building 3006 and waits for that building's pop-up menu. It then highlights
 * menu item 16. Inside the formation sub-screen it animates a pointer dragging from item 2000 to
 * item 1004 until countFilled reports a filled entry. Finally it highlights rect 10 of the dialog
 * root until the sub-screen closes. Transitions are written to nextState and applied at the start
 * of the next update, and input outside the highlighted target is consumed so only the guided
 * control responds.
 */
package brinetec.guide;

public final class FollowTask extends brinetec.view.View2 {
    public brinetec.config.GameState2 context = (brinetec.config.GameState2) brinetec.view.View2.nullState;
    /**
     * Length of the pointer animation in ticks; draw cycles through steps + 1 positions, so 30
     * gives positions 0 to 30.
     */
    public int steps = 30;
    /**
     * Ticks spent in the current state; update resets it to 0 on every applied transition and adds
     * one per update.
     */
    public int tickCount;
    /**
     * Centres of the drag source and destination, computed by findTarget only in state 3 and read
     * by draw.
     */
    public brinetec.util.Point2 startPoint;
    public brinetec.util.Point2 endPoint;
    public brinetec.view.Listener callback;
    /**
     * Set when a press begins while a target is shown, cleared when the cursor leaves the target;
     * input can pass through only while it is set.
     */
    public boolean active;

    public FollowTask() {
        this.initialized = true;
        this.context = brinetec.config.GameState2.getInstance();
        // nextState 0 makes the first update enter state 0 and run its entry step, which focuses
        // the camera.
        this.nextState = 0;
    }

    /**
     * Returns the rectangle to highlight for the current state. It returns null while a transition
     * is pending (nextState >= 0), while the view is blocked, or when the farm or dialog layer
     * reports finished. Null means no highlight in draw and all input consumed in update.
     */
    private brinetec.util.Rect findTarget() {
        brinetec.util.Rect result = null;
        if (this.nextState >= 0) return null;
        if (this.blocked) return null;
        if (this.context.farmLayer.isFinished()) return null;
        if (brinetec.view.View2.checkFinished(this.context.dialogLayer)) return null;
        switch (this.state) {
            case 1: {
                brinetec.building.Building building = this.context.buildingState.findBuilding(3006);
                if (building != null) {
                    brinetec.util.Rect buildingRect = brinetec.view.Scene.findRect(
                            this.context.dialogLayer, this.context.farmWorldViewName, building.buildingId);
                    result = buildingRect;
                }
                return result;
            }
            case 2:
                result = brinetec.view.Scene.findRect(this.context.farmLayer,
                        this.context.popMenuName, 16);
                return result;
            case 3: {
                result = brinetec.view.Scene.findRect(this.context.dialogLayer,
                        this.context.buzhenSubScreenName, 2000);
                if (result != null) {
                    // In state 3 each call recomputes both endpoints, so the pointer path tracks
                    // the items; centres use integer division, e.g. x 100 and width 51 give 125.
                    this.startPoint = new brinetec.util.Point2();
                    this.startPoint.x = result.x + result.width / 2;
                    this.startPoint.y = result.y + result.height / 2;
                    brinetec.util.Rect endRect = brinetec.view.Scene.findRect(this.context.dialogLayer,
                            this.context.buzhenSubScreenName, 1004);
                    this.endPoint = new brinetec.util.Point2();
                    this.endPoint.x = endRect.x + endRect.width / 2;
                    this.endPoint.y = endRect.y + endRect.height / 2;
                }
                return result;
            }
            case 6: {
                // The last step highlights rect 10 of the dialog layer's root rather than a named
                // child view.
                result = this.context.dialogLayer.rootLayer.getRect(10);
                return result;
            }
            default:
                return null;
        }
    }

    /**
     * Exposes no sub-rectangles or children to lookups made against this overlay.
     */
    @Override public final brinetec.util.Rect getRect(int i) {
        return null;
    }

    @Override public final brinetec.view.View2 findChild(brinetec.util.TextString name, boolean searchAll) {
        return null;
    }

    @Override public final void cancel() {
        // Reports to the listener handed over by PathStarter, with a null result.
        if (this.callback != null)
            this.callback.onFinished(null);
    }

    @Override public final void draw(brinetec.util.Canvas2 canvas) {
        // findTarget runs before the state switch so that, in state 3, the drag endpoints are
        // fresh for this frame.
        brinetec.util.Rect rect = this.findTarget();
        switch (this.state) {
            case 3:
                // Animate the pointer along the drag path from start to end.
                if (this.startPoint != null && this.endPoint != null) {
                    // k cycles from 0 to steps, so with steps 30 the pointer restarts at
                    // startPoint every 31 ticks; e.g. tickCount 45 gives k 14, step 14 of 30 along
                    // the path.
                    int k = this.tickCount % (this.steps + 1);
                    int px = brinetec.util.MathUtil.lerp(k, 0, this.startPoint.x, this.steps, this.endPoint.x);
                    int py = brinetec.util.MathUtil.lerp(k, 0, this.startPoint.y, this.steps, this.endPoint.y);
                    int alpha = brinetec.util.Canvas2.fadeAlpha(this.screenWidth, this.screenHeight);
                    this.context.missionState.atlas.alpha = alpha;
                    // The atlas belongs to the shared missionState, so it is configured with (4,
                    // 0) only for this draw and set back to (0, 0) right after.
                    this.context.missionState.atlas.configure(4, 0);
                    this.context.missionState.atlas.draw(canvas, px, py);
                    this.context.missionState.atlas.configure(0, 0);
                    // Returning here skips the rectangle highlight, so state 3 shows only the
                    // pointer once both endpoints exist.
                    return;
                }
                break;
            default:
                break;
        }
        if (rect == null) return;
        int alpha = brinetec.util.Canvas2.fadeAlpha(this.screenWidth, this.screenHeight);
        this.context.missionState.drawCentered(canvas, rect.x, rect.y, rect.width, rect.height, alpha);
    }

    @Override public final void onEvent(brinetec.view.Event event) {
        // Events are only queued through View2; this overlay reacts to input in update instead.
        brinetec.view.View2.queueEvent(this, event);
    }

    /**
     * Per frame: base tick, apply any pending transition with its entry action, run the current
     * state's checks, count the tick, then gate input against the highlighted target.
     */
    @Override public final void update() {
        brinetec.view.View2.tick(this);
        // Until this runs, findTarget returns null, so the update that requests a change shows no
        // highlight and lets no input through.
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            this.tickCount = 0;
            switch (this.state) {
                case 0: {
                    // Entering state 0 centres the village scene on building 3006; if the building
                    // does not exist, the overlay closes itself instead.
                    brinetec.building.Building building = this.context.buildingState.findBuilding(3006);
                    if (building != null) {
                        brinetec.island.VillageScene scene =
                                (brinetec.island.VillageScene) brinetec.view.Scene.findView(
                                this.context.dialogLayer, this.context.farmWorldViewName, true);
                        if (scene != null)
                            scene.focusOn(building.x, building.y);
                    } else {
                        this.parent.closeChild(this, null);
                    }
                    break;
                }
            }
        }
        switch (this.state) {
            case 0:
                // Waits at least three ticks and until the farm layer has no children; if children
                // remain when tickCount is exactly 30, caches are reset once and waiting
                // continues.
                if (this.tickCount > 2) {
                    if (this.context.farmLayer.children.size() > 0) {
                        if (this.tickCount == 30)
                            this.context.resetCaches();
                    } else {
                        this.nextState = 1;
                    }
                }
                break;
            case 1: {
                // When a pop-up menu appears, the building under its centre decides: type count
                // 3006 advances to its menu, while another building or none returns to state 0,
                // which refocuses the camera.
                brinetec.view.View2 popMenu = this.context.farmLayer.findChild(this.context.popMenuName, true);
                if (popMenu != null) {
                    brinetec.island.VillageScene scene =
                            (brinetec.island.VillageScene) brinetec.view.Scene.findView(
                            this.context.dialogLayer, this.context.farmWorldViewName, true);
                    brinetec.building.Building building = scene.getBuildingDataAt(
                            popMenu.x + popMenu.width / 2,
                            popMenu.y + popMenu.height / 2);
                    if (building == null) {
                        this.nextState = 0;
                    } else if (building.type.count == 3006) {
                        this.nextState = 2;
                    } else {
                        this.nextState = 0;
                    }
                }
                break;
            }
            case 2: {
                brinetec.view.View2 formationView = brinetec.view.Scene.findView(this.context.dialogLayer,
                        this.context.buzhenSubScreenName, true);
                // Reaching the formation sub-screen moves on to the drag step; otherwise a pop-up
                // for a different building restarts from state 0, and a pop-up for the same
                // building or no pop-up keeps waiting.
                if (formationView != null) {
                    this.nextState = 3;
                    break;
                }
                brinetec.view.View2 popMenu = this.context.farmLayer.findChild(this.context.popMenuName, true);
                if (popMenu != null) {
                    brinetec.island.VillageScene scene =
                            (brinetec.island.VillageScene) brinetec.view.Scene.findView(
                            this.context.dialogLayer, this.context.farmWorldViewName, true);
                    if (scene != null) {
                        brinetec.building.Building building = scene.getBuildingDataAt(
                                popMenu.x + popMenu.width / 2,
                                popMenu.y + popMenu.height / 2);
                        if (building != null && building.type.count != 3006) {
                            this.nextState = 0;
                        }
                    }
                }
                break;
            }
            case 3:
                // A click in this state consumes input and clears mainSceneLayer.view.
                if (brinetec.util.InputState.isClicked()) {
                    brinetec.util.InputState.deactivate();
                    this.context.mainSceneLayer.view = null;
                }
                brinetec.formation.FormationScreen scr = (brinetec.formation.FormationScreen) brinetec.view.Scene.findView(
                        this.context.dialogLayer, this.context.buzhenSubScreenName, true);
                // Advances once countFilled reports at least one filled entry.
                if (scr.countFilled() > 0) {
                    this.nextState = 6;
                }
                break;
            case 6:
                brinetec.view.View2 openScreen = brinetec.view.Scene.findView(this.context.dialogLayer,
                        this.context.buzhenSubScreenName, true);
                // Closes itself once the formation sub-screen can no longer be found.
                if (openScreen == null) {
                    this.parent.closeChild(this, null);
                }
                break;
        }
        this.tickCount++;
        // Input passes through only while pressing inside the highlighted target (or dragging in state 3);
        // otherwise it is consumed.
        brinetec.util.Rect target = this.findTarget();
        if (target != null) {
            if (brinetec.util.InputState.isPressed(134217728)) {
                this.active = true;
            }
            if (this.active) {
                // In state 3 a drag passes through anywhere on screen, because the guided action
                // is the drag itself; in other states a drag falls through and is consumed.
                if (brinetec.util.InputState.isDragged()) {
                    switch (this.state) {
                        case 3:
                            return;
                        default:
                            break;
                    }
                } else {
                    int curX = brinetec.util.InputState.getCurX();
                    int curY = brinetec.util.InputState.getCurY();
                    boolean inside = brinetec.util.Rect.contains(target.x, target.y,
                            target.width, target.height, curX, curY);
                    if (inside) {
                        if (brinetec.util.InputState.isReleased(134217728)
                                || brinetec.util.InputState.isPressedOrHeld(134217728))
                            return;
                    } else {
                        // Leaving the target cancels the press, so input stays blocked until a new
                        // press starts while a target is shown.
                        this.active = false;
                    }
                }
            }
        }
        brinetec.util.InputState.deactivate();
    }

    @Override public final boolean isFinished() {
        return brinetec.view.View2.checkFinished(this);
    }
}
