/*
 * Guides the player through a modal, tick-driven sequence on one farm building: focus the world
 * view on it, highlight the building until its pop menu opens, highlight pop menu item 11 until
 * the crop list appears, then highlight a crop list entry chosen from mode until that list closes.
 * update commits any pending nextState at the start of a frame, runs the current state's check,
 * and then lets input through only for a tap on the rectangle findTarget returns; paint draws the
 * highlight on that same rectangle. The task removes itself from its parent when a precondition
 * fails or the list closes, and close reports completion to target.
 */
package brinetec.guide;

import brinetec.building.Building;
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

public final class CollectTask extends View2 {
	/**
	 * Replaced by the shared GameState2 instance in the constructor; every lookup below goes
	 * through it.
	 */
	public GameState2 game = (GameState2) nullElement;
	/**
	 * slotId is both the key passed to getBuilding and findBuildingByType and the type count the
	 * building under the pop menu must match; mode picks the crop list entry highlighted in state
	 * 3.
	 */
	public int slotId, mode;
	public Listener target;
	/**
	 * Frames spent in the current state, reset to zero whenever a pending state is committed.
	 */
	public int ticks;
	/**
	 * Latched by a press while a target is shown and cleared when the cursor leaves the target, so
	 * a press that began elsewhere lets no input through.
	 */
	public boolean retry;
	
    public CollectTask() {
        this.modal = true;
        this.game = GameState2.getInstance();
        // Starting at nextState 0 makes the first update run the state-0 entry step, which focuses
        // the building.
        this.nextState = 0;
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
        // Completion is reported with a null result; with no target set nothing is notified.
        if (this.target != null) {
            this.target.onComplete(null);
        }

    }

    @Override
    public final void update() {
        beginUpdate(this);
        // A state set during one frame only takes effect here on the next one; until then
        // findTarget returns null, so no highlight is drawn and input is deactivated for that
        // frame.
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            this.ticks = 0;
            switch(this.state) {
            case 0:
            	// On entering state 0 the task stays only if the building exists and its crop is
            	// null; a missing building or one that already has a crop makes the task remove
            	// itself.
            	CropInputNode cropNode = (CropInputNode)this.game.buildingState.getBuilding(slotId);
            	if (cropNode != null) {
            		VillageScene vc = (VillageScene)Scene.findView(this.game.dialogLayer, this.game.farmWorldViewName, true);
            		if (vc != null) {
            			vc.focusOn(cropNode.x, cropNode.y);
            		}
            		if (cropNode.crop == null)
            			break;
            	}
        		this.parent.remove(this, null);
        		break;
            }
        }

        switch(this.state) {
        case 0:
            // The first three frames are skipped, then the task waits for the farm layer to have
            // no children before moving on; at exactly frame 30, once per entry, caches are reset.
            if (this.ticks > 2) {
                if (this.game.farmLayer.children.size() <= 0) {
                    this.nextState = 1;
                } else if (this.ticks == 30) {
                    this.game.resetCaches();
                }
            }
            break;
        case 1:
        	VillageScene vc = (VillageScene)Scene.findView(this.game.dialogLayer, this.game.farmWorldViewName, true);
        	if (vc != null) {
        		BaseTask task = vc.findBuildingByType(slotId);
        		// Removal does not end the frame: the pop menu check below still runs and may set
        		// nextState.
        		if (task != null && task.state != 7)
        			this.parent.remove(this, null);

        		View2 popMenu = this.game.farmLayer.findChild(this.game.popMenuName, true);
        		if (popMenu != null) {
        			// The building is picked at the pop menu's centre, e.g. a menu at x 100 with
        			// width 60 gives x1 130; a match on slotId advances to 2, any other building
        			// or none sends the guide back to 0 to refocus.
        			int x1 = popMenu.x + popMenu.width / 2;
        			int y1 = popMenu.y + popMenu.height / 2;
        			Building building = vc.getBuildingDataAt(x1, y1);
        			if (building != null) {
                        if (building.type.count == this.slotId) {
                        	this.nextState = 2;
                        } else {
                        	this.nextState = 0;
                        }
        			} else {
        			    this.nextState = 0;
        			}
        		}
        	}
        	break;
        case 2:
            View2 descMenu = this.game.farmLayer.findChild(this.game.cropListFormName, true);
            // The crop list opening is what advances to state 3; until then the pop menu is
            // rechecked and a different building under it restarts from 0.
            if (descMenu != null) {
            	this.nextState = 3;
            	break;
            }

            vc = (VillageScene)Scene.findView(this.game.dialogLayer, this.game.farmWorldViewName, true);
            View2 popMenu = this.game.farmLayer.findChild(this.game.popMenuName, true);
            if (popMenu != null) {
            	int x2 = popMenu.x + popMenu.width / 2;
            	int y2 = popMenu.y + popMenu.height / 2;
				Building building = vc.getBuildingDataAt(x2, y2);
				if (building != null && building.type.count != this.slotId) {
            		this.nextState = 0;
            	}
            }
            break;
        case 3:
            descMenu = this.game.farmLayer.findChild(this.game.cropListFormName, true);
            // State 3 lasts as long as the crop list is open; closing it ends the guide.
            if (descMenu != null) {
            	break;
            }

            this.parent.remove(this, null);
            break;
        }

        // Counted after the state checks, so each frame sees the number of earlier frames spent in
        // this state.
        ++this.ticks;
        Rect trect = this.findTarget();
        if (trect != null) {
            // Every path below that does not return ends in InputState.deactivate, so input
            // survives a frame only with the latch set, the cursor inside the target, no drag, and
            // the same mask released or pressed or held.
            if (InputState.isPressed(134217728)) {
                this.retry = true;
            }

            if (this.retry) {
                int x = InputState.getCurX();
                int y = InputState.getCurY();
                if (Rect.contains(trect.x, trect.y, trect.width, trect.height, x, y)) {
                    // only a tap inside the highlighted area keeps the input
                    if (!InputState.isDragged() && (InputState.isReleased(134217728) || InputState.isPressedOrHeld(134217728))) {
                        return;
                    }
                } else {
                    this.retry = false;
                }
            }
        }

        InputState.deactivate();
    }

    @Override
    public final void paint(Canvas2 canvas) {
        Rect area = this.findTarget();
        if (area != null) {
            int style = Canvas2.drawStyle(alpha, parentAlpha);
            this.game.missionState.drawCentered(canvas, area.x, area.y, area.width, area.height, style);
        }
    }

    private Rect findTarget() {
    	Rect target = null;
        // Nothing is targeted while a state change is pending, while hidden, or while the farm
        // layer is busy or the dialog layer locked; state 0 has no case and so never targets.
        if (this.nextState < 0 && !this.hidden && !this.game.farmLayer.isBusy() && !isLocked(this.game.dialogLayer)) {
            switch(this.state) {
            case 1:
            	Building building = this.game.buildingState.getBuilding(slotId);
            	if (building != null) 
            		target = Scene.getItemArea(this.game.dialogLayer, this.game.farmWorldViewName, building.buildingId);
            	break;
            	
            case 2:
            	target = Scene.getItemArea(this.game.farmLayer, this.game.popMenuName, 11);
            	break;

            case 3:
            	// entries in the crop list are numbered from 1000 for item 8001
            	int itemId = mode - 8001 + 1000;
            	target = Scene.getItemArea(this.game.farmLayer, this.game.cropListFormName, itemId);
            	break;
            }
        }

        return target;
    }

    @Override
    public final boolean isBusy() {
        // Busy only while this view itself is locked.
        return isLocked(this);
    }

    @Override
    public final void handleEvent(Event event) {
        queueEvent(this, event);
    }
}
