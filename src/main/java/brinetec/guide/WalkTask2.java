/*
 * Modal guide that leads the player to a building of type npcId and then to button 9 of its pop
 * menu, highlighting one control at a time. Each update applies a pending nextState, polls the
 * farm layer's pop menu to decide the next step, and lets only non-dragging taps that start inside
 * the buildAction highlight through. Entering step 0 focuses the village scene on the building, or
 * removes the guide when no building of that type exists; the guide also removes itself once the
 * pop menu of step 2 closes.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import brinetec.pages.CarouselView;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class WalkTask2 extends View2 {

    /**
     * Building type to visit; matched against type.count of the building under the pop menu.
     */
    public int npcId;

    public Listener callback;

    /**
     * Frames since the last applied transition.
     */
    public int ticks;

    /**
     * Set by each press and cleared when the pointer is outside the highlight, so only presses
     * that start inside it are let through.
     */
    public boolean retrying;

    /**
     * Set to GameState2.getInstance() by the initializer block, which runs after this field
     * initializer.
     */
    public GameState2 context = ((GameState2) nullElement);

    {
        modal = true;
        context = GameState2.getInstance();
        // A pending nextState of 0 makes the first update enter step 0 and run its entry action.
        nextState = 0;
    }

    // Area to highlight for the current step, or null when nothing is to be highlighted.
    private Rect buildAction() {
        Rect rect = null;
        // A pending transition, a pause or a busy layer yields no highlight, so that frame's input
        // is swallowed.
        if (nextState >= 0 || paused || context.farmLayer.isBusy() || View2.checkBusy(context.dialogLayer)) {
            return null;
        }
        switch (state) {
        // 点击建筑
            case 1:
                Building npcBuilding = this.context.buildingState.findByType(npcId);
                if (npcBuilding != null) {
                    // The building is addressed in the farm world view by its buildingId.
                    rect = Scene.rectOf(this.context.dialogLayer, this.context.farmWorldViewName, npcBuilding.buildingId);
                }
                break;
            // 进入
            case 2:
                rect = Scene.rectOf(context.farmLayer, context.popMenuName, 9);
                break;
            default:
                break;
        }
        return rect;
    }

    @Override
    public final Rect rectOf(int i) {
        return null;
    }

    @Override
    public final View2 findView(TextString textString, boolean flag) {
        return null;
    }

    @Override
    public final void onRemoved() {
        if (callback != null) {
            callback.handle(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas2) {
        Rect rect = buildAction();
        if (rect != null) {
            int aState = Canvas2.pulse(alpha, parentAlpha);
            context.missionState.drawCentered(canvas2, rect.x, rect.y, rect.width, rect.height, aState);
        }
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        View2.tick(this);
        // Requests from the previous update take effect here, before polling, and restart ticks at
        // 0.
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
            ticks = 0;
            switch (state) {
                case 0:
                    Building npcBuilding = this.context.buildingState.findByType(this.npcId);
                    if (npcBuilding != null) {
                        VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);
                        if (islandScene != null) {
                            islandScene.focusOn(npcBuilding.x, npcBuilding.y);
                        }
                    } else {
                        parent.removeView(this, null);
                    }
                    break;
            }
        }
        switch (this.state) {
            case 0:
                // Waits until ticks reaches 3, then for an empty farm layer, resetting caches once
                // at tick 30 if children remain.
                if (this.ticks > 2) {
                    if (this.context.farmLayer.children.size() > 0) {
                        if (this.ticks == 30) {
                            this.context.resetCaches();
                        }
                        break;
                    }
                    this.nextState = 1;
                    break;
                }
                break;
            case 1:
                View2 prop = this.context.farmLayer.findView(this.context.popMenuName, true);
                if (prop != null) {
                    VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);
                    // The pop menu's center, e.g. x 100 plus width 60 / 2 = 130, locates the
                    // tapped building; a missing building or another type restarts at step 0 and
                    // refocuses.
                    int x = prop.x + (prop.width / 2);
                    int y = prop.y + (prop.height / 2);
                    Building building = islandScene.getBuildingDataAt(x, y);
                    if (building == null) {
                        this.nextState = 0;
                        break;
                    } else if (building.type.count == this.npcId) {
                        this.nextState = 2;
                        break;
                    } else {
                        this.nextState = 0;
                        break;
                    }
                }
                break;
            case 2:
                CarouselView view = (CarouselView) this.context.farmLayer.findView(this.context.popMenuName, true);
                if (view == null) {
                    // The pop menu closing after button 9 was highlighted ends the guide.
                    parent.removeView(this, null);
                    break;
                } else {
                    VillageScene islandScene = (VillageScene) Scene.find(this.context.dialogLayer, this.context.farmWorldViewName, true);

                    int x = view.x + (view.width / 2);
                    int y = view.y + (view.height / 2);
                    Building building = islandScene.getBuildingDataAt(x, y);
                    // A menu still open over another building type sends the guide back to step 0.
                    if (building != null && building.type.count != this.npcId) {
                        this.nextState = 0;
                        break;
                    }
                    break;
                }
        }
        this.ticks += 1;
        Rect rect = buildAction();
        // Taps inside the highlighted area pass through; all other input is swallowed.
        if (rect != null) {
            if (InputState.isPressed(0x8000000)) {
                this.retrying = true;
            }
            if (this.retrying) {
                int i = InputState.getCurX();
                int j = InputState.getCurY();
                if (Rect.contains(rect.x, rect.y, rect.width, rect.height, i, j)) {
                    if (!InputState.isDragged() && (InputState.isReleased(0x8000000) || InputState.isPressedOrHeld(0x8000000))) {
                        return;
                    }
                } else {
                    this.retrying = false;
                }
            }
        }
        // Reached when there is no highlight or the input is not a tap that started inside it.
        InputState.deactivate();
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }
}
