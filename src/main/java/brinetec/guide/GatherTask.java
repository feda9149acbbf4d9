/*
 * Guides the player to one farm building in a modal, tick-driven view: the first state focuses the
 * world view on the building and waits for the farm layer to empty, the second highlights the
 * building until its task leaves state 8. Pending states are committed at the start of update, and
 * findTarget supplies the rectangle both for the highlight drawn by paint and for the only place
 * input may pass. close reports completion to target.
 */
package brinetec.guide;

import brinetec.building.Building;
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

public final class GatherTask extends View2 {
	public GameState2 game = (GameState2) nullElement;
	/**
	 * Key for getBuilding and for findBuildingByType; set from the starter's level.
	 */
	public int slotId;
	public Listener target;
	public int ticks;
    public boolean retry;
    
    public GatherTask() {
        this.modal = true;
        this.game = GameState2.getInstance();
        // Beginning at nextState 0 makes the first update focus on the building.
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
        if (this.target != null) {
            this.target.onComplete(null);
        }

    }

    @Override
    public final void update() {
        beginUpdate(this);
        if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
            // Setting ticks to zero here restarts the state-0 timing each time 0 is entered.
            this.ticks = 0;
            switch(this.state) {
            case 0:
            	Building building = this.game.buildingState.getBuilding(slotId);
            	// A missing building ends the guide at once; otherwise the task stays in 0 even if
            	// the world view is absent.
            	if (building != null) {
            		VillageScene vc = (VillageScene)Scene.findView(this.game.dialogLayer, this.game.farmWorldViewName, true);
            		if (vc != null) {
            			vc.focusOn(building.x, building.y);
            		}
            		break;
            	}
            	this.parent.remove(this, null);
            	break;
            }
        }

        switch(this.state) {
        case 0:
            // Waits past the first three frames for the farm layer to have no children, then moves
            // to 1; at exactly frame 30 caches are reset, once per entry.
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
        		// The guide ends once the building's task exists and is in any state other than 8;
        		// with no task found it keeps highlighting.
        		if (task != null && task.state != 8) {
        			this.parent.remove(this, null);
        		}
        	}
        	break;
        }

        // Counted after the checks, so each frame sees the number of earlier frames in this state.
        ++this.ticks;
        Rect trect = this.findTarget();
        if (trect != null) {
            // Input survives the frame only with the latch set, the cursor inside the target, no
            // drag, and the mask released or pressed or held; every other path reaches
            // InputState.deactivate.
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
        // Only state 1 has a target, and none while a state change is pending, the view is hidden,
        // the farm layer is busy or the dialog layer is locked.
        if (this.nextState < 0 && !this.hidden && !this.game.farmLayer.isBusy() && !isLocked(this.game.dialogLayer)) {
            switch(this.state) {
            case 1:
            	Building building = this.game.buildingState.getBuilding(slotId);
            	if (building != null) 
            		target = Scene.getItemArea(this.game.dialogLayer, this.game.farmWorldViewName, building.buildingId);
            	break;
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
