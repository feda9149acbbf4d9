/*
 * Guides a three-tap sequence on building targetId: tap the building, pick item 10 in its pop-up
 * menu, then press item 3 of the message box, closing once that message box is gone. State 0
 * centres the village scene on the building and waits for the farm layer to clear. States 1 and 2
 * also watch the scene's task for the building type: they freeze input while it is blocked and
 * close the overlay when it is not ready. Transitions are staged in nextState and applied on the
 * next update, and input outside the current highlight is consumed.
 */
package brinetec.guide;

public final class WalkTask extends brinetec.view.View2 {
    public brinetec.config.GameState2 context = (brinetec.config.GameState2) brinetec.view.View2.nullState;
    /**
     * Building id set by TargetStarter; used for findBuilding, findBuildingByType and matching the
     * pop-up's building type count.
     */
    public int targetId;
    public int tickCount;
    public brinetec.view.Listener callback;
    /**
     * Set when a press begins while a target is shown, cleared when the cursor leaves it; input
     * passes through only while it is set.
     */
    public boolean active;

    public WalkTask() {
        this.initialized = true;
        this.context = brinetec.config.GameState2.getInstance();
        this.nextState = 0;
    }

    /**
     * The target is the building in state 1, pop-up item 10 in state 2 and message box item 3 in
     * state 3. It is null otherwise, while a transition is pending, while blocked, or when a layer
     * reports finished.
     */
    private brinetec.util.Rect findTarget() {
        brinetec.util.Rect result = null;
        if (this.nextState >= 0) return null;
        if (this.blocked) return null;
        if (this.context.farmLayer.isFinished()) return null;
        if (brinetec.view.View2.checkFinished(this.context.dialogLayer)) return null;
        switch (this.state) {
            case 1: {
                brinetec.building.Building building = this.context.buildingState.findBuilding(this.targetId);
                if (building != null) {
                    result = brinetec.view.Scene.findRect(this.context.dialogLayer,
                            this.context.farmWorldViewName, building.buildingId);
                }
                return result;
            }
            case 2:
                result = brinetec.view.Scene.findRect(this.context.farmLayer,
                        this.context.popMenuName, 10);
                return result;
            case 3:
                result = brinetec.view.Scene.findRect(this.context.farmLayer,
                        this.context.messageBoxName, 3);
                return result;
            default:
                return null;
        }
    }

    @Override public final brinetec.util.Rect getRect(int i) {
        return null;
    }

    @Override public final brinetec.view.View2 findChild(brinetec.util.TextString name, boolean searchAll) {
        return null;
    }

    @Override public final void cancel() {
        if (this.callback != null)
            this.callback.onFinished(null);
    }

    @Override public final void draw(brinetec.util.Canvas2 canvas) {
        brinetec.util.Rect rect = this.findTarget();
        if (rect == null) return;
        int alpha = brinetec.util.Canvas2.fadeAlpha(this.screenWidth, this.screenHeight);
        this.context.missionState.drawCentered(canvas, rect.x, rect.y, rect.width, rect.height, alpha);
    }

    @Override public final void onEvent(brinetec.view.Event event) {
        brinetec.view.View2.queueEvent(this, event);
    }

    @Override public final void update() {
        brinetec.view.View2.tick(this);
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            this.tickCount = 0;
            switch (this.state) {
                case 0: {
                    // If the building is missing, the overlay closes; otherwise the camera is
                    // centred on it, and every return to state 0 repeats this.
                    brinetec.building.Building building = this.context.buildingState.findBuilding(this.targetId);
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
                // Waits at least three ticks and until the farm layer is empty; at exactly tick
                // 30, with children still present, caches are reset once.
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
                brinetec.island.VillageScene scene =
                        (brinetec.island.VillageScene) brinetec.view.Scene.findView(
                        this.context.dialogLayer, this.context.farmWorldViewName, true);
                if (scene != null) {
                    brinetec.task.BaseTask task = scene.findBuildingByType(this.targetId);
                    if (task != null) {
                        // While the task is blocked, input is consumed and the rest of update is
                        // skipped, so tickCount does not advance and no pop-up check runs.
                        if (task.isBlocked()) {
                            brinetec.util.InputState.deactivate();
                            return;
                        }
                        // A task that is not ready closes the overlay, and the pop-up check below
                        // still runs in this same update.
                        if (!task.isReady()) {
                            this.parent.closeChild(this, null);
                        }
                    }
                    // The building under the pop-up's centre decides: type count equal to targetId
                    // moves to state 2, and another building or empty ground restarts from state
                    // 0.
                    brinetec.view.View2 popMenu = this.context.farmLayer.findChild(this.context.popMenuName, true);
                    if (popMenu != null) {
                        brinetec.building.Building building = scene.getBuildingDataAt(
                                popMenu.x + popMenu.width / 2,
                                popMenu.y + popMenu.height / 2);
                        if (building == null) {
                            this.nextState = 0;
                        } else if (building.type.count == this.targetId) {
                            this.nextState = 2;
                        } else {
                            this.nextState = 0;
                        }
                    }
                }
                break;
            }
            case 2: {
                brinetec.island.VillageScene scene =
                        (brinetec.island.VillageScene) brinetec.view.Scene.findView(
                        this.context.dialogLayer, this.context.farmWorldViewName, true);
                if (scene != null) {
                    brinetec.task.BaseTask task = scene.findBuildingByType(this.targetId);
                    if (task != null) {
                        if (task.isBlocked()) {
                            brinetec.util.InputState.deactivate();
                            return;
                        }
                        if (!task.isReady()) {
                            this.parent.closeChild(this, null);
                        }
                    }
                    brinetec.view.View2 popMenu = this.context.farmLayer.findChild(this.context.popMenuName, true);
                    // The pop-up closing after the menu item is chosen moves on to the message box
                    // step; a pop-up for a different building returns to state 0 instead.
                    if (popMenu == null) {
                        this.nextState = 3;
                        break;
                    }
                    brinetec.building.Building building = scene.getBuildingDataAt(
                            popMenu.x + popMenu.width / 2,
                            popMenu.y + popMenu.height / 2);
                    if (building != null && building.type.count != this.targetId) {
                        this.nextState = 0;
                    }
                }
                break;
            }
            case 3:
                brinetec.ui.dialog.DialogWindow dlg = (brinetec.ui.dialog.DialogWindow) this.context.farmLayer.findChild(
                        this.context.messageBoxName, true);
                // Closes once the message box is no longer a child of the farm layer.
                if (dlg == null) {
                    this.parent.closeChild(this, null);
                }
                break;
        }
        this.tickCount++;
        // Input passes through only while pressing inside the highlighted target; otherwise it is consumed.
        brinetec.util.Rect target = this.findTarget();
        if (target != null) {
            if (brinetec.util.InputState.isPressed(134217728)) {
                this.active = true;
            }
            if (this.active) {
                int curX = brinetec.util.InputState.getCurX();
                int curY = brinetec.util.InputState.getCurY();
                boolean inside = brinetec.util.Rect.contains(target.x, target.y,
                        target.width, target.height, curX, curY);
                if (inside) {
                    // A drag inside the target is consumed, but active stays set, so a later
                    // release inside still passes through.
                    if (!brinetec.util.InputState.isDragged()) {
                        if (brinetec.util.InputState.isReleased(134217728)
                                || brinetec.util.InputState.isPressedOrHeld(134217728))
                            return;
                    }
                } else {
                    this.active = false;
                }
            }
        }
        brinetec.util.InputState.deactivate();
    }

    @Override public final boolean isFinished() {
        return brinetec.view.View2.checkFinished(this);
    }
}
