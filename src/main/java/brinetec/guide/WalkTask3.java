/*
 * Guides the player to the building of type targetId, acting as a view with two modes. Mode 0
 * focuses the village scene on the cell the building state returns for targetId and waits until
 * the farm layer is empty. Mode 1 highlights that building and waits for a pop menu over it, then
 * removes the task. Mode changes are requested through nextMode and applied, with ticks reset, at
 * the start of the next update. onDone, if set, gets a null result from dispose().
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
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;

// Tutorial step: moves the view to the building of type targetId, highlights it and finishes once its menu opens
public final class WalkTask3
        extends View2 {
    public GameState2 game;
    public int ticks;
    public boolean moving;
    /**
     * Used both as the key passed to getCell and as the building type count that the opened menu
     * must match.
     */
    public int targetId;
    public Listener onDone;

    public WalkTask3() {
        game = (GameState2) nullElement;
        active = true;
        game = GameState2.getInstance();
        // The pending mode 0 makes the first update run the focusing entry step.
        nextMode = 0;
    }

    /**
     * Returns the highlight rect only in mode 1, and only when no mode switch is pending, the view
     * is not paused, the farm layer is empty and the dialog layer is not blocked. A null result
     * suppresses both the highlight in drawScene() and the input pass-through in update().
     */
    private Rect findTarget() {
        Rect result = null;
        if (nextMode < 0) {
            if (!paused) {
                if (game.farmLayer.isEmpty()) {
                    if (!View2.isBlocked(game.dialogLayer)) {
                        switch (mode) {
                            case 1:
                                Point2 cell = game.buildingState.getCell(targetId);
                                if (cell != null) {
                                    Building building = game.buildingState.getBuildingAt(cell.x, cell.y);
                                    if (building != null) {
                                        result = Scene.findRect(game.dialogLayer, game.farmWorldViewName, building.buildingId);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final Rect getRectAt(int index) {
        return null;
    }
    @Override

    public final View2 getChildView(TextString name, boolean deep) {
        return null;
    }
    @Override
    public final void dispose() {
        // Runs when the task leaves its layer. onDone is optional. When it is set, it receives a
        // null result.
        if (onDone != null) {
            onDone.onResult(null);
        }
    }
    @Override
    public final void draw(Canvas2 c) {
        Rect target = findTarget();
        if (target != null) {
            int flags = Canvas2.computeFlags(viewWidth, viewHeight);
            game.missionState.drawCentered(c, target.x, target.y, target.width, target.height, flags);
        }
    }
    @Override

    public final void dispatchEvent(Event ev) {
        View2.queueEvent(this, ev);
    }
    @Override

    public final void update() {
        View2.prepare(this);

        if (nextMode >= 0) {
            mode = nextMode;
            nextMode = -1;
            ticks = 0;
            switch (mode) {
                case 0:
                    // Entering mode 0, the task removes itself if targetId has no cell or no
                    // building stands at that cell. The scene is focused before the building
                    // check, so it moves even when the task then ends.
                    Point2 cell = game.buildingState.getCell(targetId);
                    if (cell != null) {
                        VillageScene vs = (VillageScene) Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                        vs.focusOn(cell.x, cell.y);
                        Building building = game.buildingState.getBuildingAt(cell.x, cell.y);
                        if (building != null) {
                            break;
                        }
                    }
                    parent.remove(this, null);
                    break;
            }
        }

        switch (mode) {

            case 0:
                // From the fourth update in mode 0 (ticks 3), an empty farm layer moves the task
                // to mode 1. While children remain, caches are reset once, when ticks reaches 30.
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
                // The pop menu is cast to CarouselView, but only its position and size are read.
                CarouselView tm = (CarouselView) game.farmLayer.findView(game.popMenuName, true);
                if (tm != null) {
                    VillageScene vs = (VillageScene) Scene.findView(game.dialogLayer, game.farmWorldViewName, true);
                    // The menu's centre picks the building. A menu at x 20, y 80, width 40, height
                    // 16 probes (40, 88). A match with targetId ends the task. Any other building,
                    // or none, returns to mode 0 to refocus. With no menu, the task keeps waiting.
                    Building building = vs.getBuildingDataAt(tm.x + (tm.width / 2), tm.y + (tm.height / 2));
                    if (building != null && building.type.count == targetId) {
                        parent.remove(this, null);
                    } else {
                        nextMode = 0;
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
                // A non-drag press, hold or release inside the highlighted building returns before
                // InputState.deactivate(). Moving out of the rect clears moving until the next
                // press.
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
