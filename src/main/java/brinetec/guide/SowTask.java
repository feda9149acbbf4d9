/*
 * Guides the player through one crop building in a modal, tick-driven view: focus on the building,
 * highlight it until its pop menu opens, highlight pop menu item 10 until that menu closes, then
 * highlight item 3 of the message box until it closes. update commits any pending nextState at the
 * start of a frame and runs the current state's check; findTarget supplies the rectangle paint
 * highlights and the only place where input may pass. The task removes itself when a precondition
 * fails or the message box closes, and close notifies target.
 */
package brinetec.guide;

import brinetec.building.Building;
import brinetec.ui.dialog.DialogWindow;
import brinetec.nodes.CropInputNode;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.task.BaseTask;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.island.VillageScene;

public final class SowTask extends View2 {
    /**
     * Latched by a press while a target is shown and cleared when the cursor leaves it, so only a
     * press that began on the target lets input through.
     */
    public boolean retry;
    public Listener target;
    public GameState2 game = (GameState2) nullElement;
    /**
     * Key for getBuilding and findBuildingByType, and the type count the building under the pop
     * menu must have.
     */
    public int slotId;
    /**
     * Frames spent in the current state, reset each time a pending state is committed.
     */
    public int ticks;

    public SowTask() {
        modal = true;
        game = GameState2.getInstance();
        // Starting at nextState 0 makes the first update run the state-0 entry step, which focuses
        // the building.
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
        if (target != null) {
            target.onComplete(null);
        }
    }

    @Override
    public final void update() {
        View2.beginUpdate(this);
        if (nextState >= 0) {
            state = nextState;
            nextState = -1;
            ticks = 0;
            switch (state) {
            case 0:
                // The task stays in 0 only if the building exists and already holds a crop;
                // otherwise it removes itself.
                CropInputNode cropInputNode = (CropInputNode)game.buildingState.getBuilding(slotId);
                if (cropInputNode != null) {
                    VillageScene vc = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                    if (vc != null) {
                        vc.focusOn(cropInputNode.x, cropInputNode.y);
                    }
                    if (cropInputNode.crop != null)
                        break;
                }
                
                parent.remove(this, null);
                break;
            default:
                break;
            }
        }

        switch (state) {
        case 0:
            // After three frames the task waits for the farm layer to empty before moving to 1; at
            // exactly frame 30 caches are reset, once per entry.
            if (ticks > 2) {
                if (game.farmLayer.children.size() <= 0) {
                    nextState = 1;
                } else {
                    if (ticks == 30) {
                        game.resetCaches();
                    }
                }
            }
            break;
        case 1:
            VillageScene vc2 = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
            if (vc2 != null) {
            	BaseTask task = vc2.findBuildingByType(slotId);
            	// A task in state 8 ends the guide, but the pop menu check below still runs in the
            	// same frame.
            	if (task != null && task.state == 8) 
            		parent.remove(this, null);
            	View2 popup = game.farmLayer.findChild(game.popMenuName, true);
            	if (popup != null) {
            		// For a menu at x 40 with width 80 the building is read at x 80; a match on
            		// slotId goes to 2, anything else back to 0 to refocus.
            		int x1 = popup.x + popup.width / 2;
            		int y1 = popup.y + popup.height / 2;
            		Building building = vc2.getBuildingDataAt(x1, y1);
            		if (building != null) {
            			if (building.type.count == slotId) {
            				nextState = 2;
            			} else {
            				nextState = 0;
            			}
            		} else {
            			nextState = 0;
            		}
            	}
            }
            break;
        case 2:
            View2 popup2 = game.farmLayer.findChild(game.popMenuName, true);
            // While the pop menu stays open a different building under it restarts from 0; the
            // menu closing moves the guide on to the message box in 3.
            if (popup2 != null) {
            	vc2 = (VillageScene)Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
            	int x2 = popup2.x + popup2.width / 2;
            	int y2 = popup2.y + popup2.height / 2;
            	Building building = vc2.getBuildingDataAt(x2, y2);
            	if (building != null && building.type.count != slotId) {
            		nextState = 0;
            	}
            } else {
                nextState = 3;
            }
            break;
        case 3:
            DialogWindow dialog = (DialogWindow)game.farmLayer.findChild(game.messageBoxName, true);
            // State 3 lasts while the message box is open; its closing ends the guide.
            if (dialog == null) {
                parent.remove(this, null);
            }
        }
        // Counted after the checks, so each frame sees the number of earlier frames in this state.
        ticks++;
        Rect target = this.findTarget();
        if (target != null) {
            // Input survives only with retry set, the cursor inside the target, no drag and the
            // mask released or pressed or held; every other path reaches InputState.deactivate.
            if (InputState.isPressed(134217728))
                retry = true;
            if (retry) {
                int curX = InputState.getCurX();
                int curY = InputState.getCurY();
                if (Rect.contains(target.x, target.y, target.width, target.height, curX, curY)) {
                    // only a tap inside the highlighted area keeps the input
                    if (!InputState.isDragged() && (InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728))) {
                        return;
                    }
                } else {
                    retry = false;
                }
            }
        }

        InputState.deactivate();
    }

    @Override
    public final void paint(Canvas2 canvas2D) {
        Rect target = findTarget();
        if (target != null) {
            int drawingMethod = Canvas2.drawStyle(alpha, parentAlpha);
            game.missionState.drawCentered(canvas2D, target.x, target.y, target.width, target.height, drawingMethod);
        }

    }

    private Rect findTarget() {
        Rect target = null;
        // No target while a change is pending, the view is hidden, the farm layer busy or the
        // dialog layer locked; state 0 never has one.
        if (nextState < 0 && !hidden && !game.farmLayer.isBusy() && !isLocked(game.dialogLayer)) {
            switch (state) {
            case 1:
                Building building = game.buildingState.getBuilding(this.slotId);
                if (building != null) 
                	target = Scene.getItemArea(this.game.dialogLayer, this.game.farmWorldViewName, building.buildingId);
                break;
            case 2:
                target = Scene.getItemArea(this.game.farmLayer, this.game.popMenuName, 10);
                break;
            case 3:
                target = Scene.getItemArea(this.game.farmLayer, this.game.messageBoxName, 3);
            }
        }
        return target;
    }

    @Override
    public final boolean isBusy() {
        return isLocked(this);
    }

    @Override
    public final void handleEvent(Event event) {
        queueEvent(this, event);
    }
}
