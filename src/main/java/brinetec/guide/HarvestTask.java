/*
 * Guides the player to the building stored under key 3002 in a modal, tick-driven view: focus the
 * world view on it, highlight it until its pop menu opens, then highlight pop menu item 14 until
 * the page named by petStrengthenPageName appears in the dialog layer. Pending states are
 * committed at the start of update; findTarget gives the rectangle paint highlights and the only
 * place where input is let through. The task removes itself when a precondition fails or the page
 * appears, and close tells listener.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.island.VillageScene;

public final class HarvestTask extends View2 {
    public GameState2 game = (GameState2) nullElement;
    /**
     * Latched by a press while a target is shown and cleared when the cursor leaves it, so a press
     * that began elsewhere lets no input through.
     */
    public boolean tapHeld;
    /**
     * Frames in the current state, reset each time a pending state is committed.
     */
    public int tickCount;
    public Listener listener;
    
    public HarvestTask() {
        modal = true;
        game = GameState2.getInstance();
        // Starting at nextState 0 makes the first update run the state-0 entry checks.
        nextState = 0;
    }
    
    @Override
    public final Rect getTargetArea(int index) {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean deep) {
        return null;
    }

    @Override
    public final void close() {
        if (this.listener != null) {
            this.listener.onComplete(null);
        }

    }

    @Override
    public final void update() {
        beginUpdate(this);
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
            tickCount = 0;
            switch (state) {
            case 0:
                // Entering 0 requires both the farm sub-screen in the dialog layer and building
                // 3002; if either is missing the task removes itself.
                if (Scene.findView(game.dialogLayer, game.farmSubScreenName, true) != null) {
                    Building building = game.buildingState.getBuilding(3002);
                    if (building != null) {
                        VillageScene vc = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                        if (vc != null) {
                            vc.focusOn(building.x, building.y);
                        }
                        break;
                    }
                }
                parent.remove(this, null);
                break;
            }
        }

        switch (state) {
        case 0:
            // After three frames the task waits for the farm layer to empty before moving to 1; at
            // exactly frame 30 caches are reset, once per entry.
            if (tickCount > 2) {
                if (this.game.farmLayer.children.size() <= 0) {
                    nextState = 1;
                } else {
                    if (tickCount == 30) {
                        this.game.resetCaches();
                    }
                }
            }
            break;
        case 1:
            View2 view2 = game.farmLayer.findChild(game.popMenuName, true);
            if (view2 != null) {
                VillageScene vc = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                // The building under the pop menu's centre decides the next state: type count 3002
                // goes to 2, any other building or none returns to 0 so the view refocuses. For a
                // menu at y 200 with height 40, y1 is 220.
                int x1 = view2.x + view2.width / 2;
                int y1 = view2.y + view2.height / 2;
                Building building = vc.getBuildingDataAt(x1, y1);
                if (building != null) {
                    if (building.type.count == 3002) {
                        nextState = 2;
                    } else {
                        nextState = 0;
                    }
                } else {
                    nextState = 0;
                }
            }
            break;
        case 2:
            // State 2 ends the guide as soon as the named page is found; nothing in this state
            // sets nextState, so it never returns to 0.
            if (Scene.findView(game.dialogLayer, game.petStrengthenPageName, true) != null) {
                parent.remove(this, null);
            }
        }

        // Counted after the checks, so each frame sees the number of earlier frames in this state.
        tickCount++;
        Rect target = findTarget();
        if (target != null) {
            // A frame keeps its input only with tapHeld set, the cursor inside the target, no drag
            // and the mask released or pressed or held; all other paths end in
            // InputState.deactivate.
            if (InputState.isPressed(134217728)) {
                tapHeld = true;
            }
            if (tapHeld) {
                int curX = InputState.getCurX();
                int curY = InputState.getCurY();
                if (Rect.contains(target.x, target.y, target.width, target.height, curX, curY)) {
                    // only a tap inside the highlighted area keeps the input
                    if (!InputState.isDragged() && (InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728))) {
                        return;
                    }
                } else {
                    tapHeld = false;
                }
            }
        }
        InputState.deactivate();
    }

    @Override
    public final void paint(Canvas2 canvas) {
        Rect area = findTarget();
        if (area != null) {
            int style = Canvas2.drawStyle(alpha, parentAlpha);
            this.game.missionState.drawCentered(canvas, area.x, area.y, area.width, area.height, style);
        }

    }

    private Rect findTarget() {
        Rect target = null;

        // No target while a change is pending, the view is hidden, the farm layer is busy or the
        // dialog layer locked; state 0 never has one.
        if (nextState < 0 && !this.hidden && !this.game.farmLayer.isBusy() && !isLocked(this.game.dialogLayer)) {
            switch (this.state) {
            case 1:
                Building building = game.buildingState.getBuilding(3002);
                if (building != null) {
                    target = Scene.getItemArea(this.game.dialogLayer, this.game.farmWorldViewName, building.buildingId);
                }
                break;
            case 2:
                target = Scene.getItemArea(this.game.farmLayer, this.game.popMenuName, 14);
            }
        }

        return target;
    }

    @Override
    public final boolean isBusy() {
        return isLocked(this);
    }

    @Override
    public final void handleEvent(Event e) {
        queueEvent(this, e);
    }
}
