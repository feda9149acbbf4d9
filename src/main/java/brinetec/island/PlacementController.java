/*
 * Moves a building that the player is relocating across the village grid, driven once per frame by
 * tick. tick keeps the mode state inside the map, then applies any pending mode change from
 * nextMode; entering mode 5 shows a hint and snaps the building into place. It then handles input:
 * a tap in mode 0 moves the cursor cell, and in modes 5 and 6 a press on or beside the building
 * starts a drag, whose cell changes call placeBuilding. placeBuilding pulls a blocked position
 * toward a fixed target tile and picks the selector frame. beginPlacement and endPlacement only
 * queue mode changes.
 */
package brinetec.island;

import brinetec.base.Element;
import brinetec.building.Building;
import brinetec.graphics.Board;
import brinetec.geometry.GeometryUtil;
import brinetec.task.BaseTask;
import brinetec.text3.TextTable;
import brinetec.util.Dimension;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * Drives village placement mode while a building is being moved by the player.
 */
public final class PlacementController extends Element {
    public VillageScene owner = (VillageScene) nullElement;   // village scene that owns the controller
    public Board state = null;                                // current placement mode state
    public BaseTask selectedBuilding;                          // building currently being dragged

    public int anchorX;      // world X of the floating building
    public int anchorY;      // world Y of the floating building

    /**
     * Screen distance from the pointer to the anchor at the moment a drag starts. It is added back
     * to the pointer while dragging, so the building keeps the offset at which it was grabbed.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    /**
     * True only while a press that began on or beside the building is still active; drag events
     * are ignored otherwise.
     */
    public boolean dragging;

    public boolean dirty;                                     // set when the dragged cell changes

    public PlacementController() {
    }

    /**
     * Only queues mode 5. The switch happens on the next tick, which also shows the hint and snaps
     * the building to the mouse cell.
     */
    public final void beginPlacement() {
        state.nextMode = 5;
    }

    /**
     * Moves the state to the sprite position for the given cell and then copies that position into
     * the anchor, so anchorX and anchorY match the state after every call.
     */
    public final void scrollView(int screenX, int screenY) {
        VillageScene.placeSprite(state, screenX, screenY);
        anchorX = state.x;
        anchorY = state.y;
    }

    /**
     * Queues mode 0; on the next tick the map tip shown for mode 5 is hidden.
     */
    public final void endPlacement() {
        state.nextMode = 0;
    }

    /**
     * The coordinates are tile cells: callers pass owner.mouseX and owner.mouseY, or a cell
     * already resolved from the pointer. Nothing happens when no building is selected.
     */
    public final void placeBuilding(int screenX, int screenY) {
        if (selectedBuilding != null) {
            Building building = selectedBuilding.building;
            if (building.type != null) {
                // Re-resolves the type by its count, so the size below comes from the current type
                // table.
                building.type = owner.gameState.buildingState.findType(building.type.count);
            }
            Dimension size = building.getSize(building.getCapacity());
            int totalColumns = size.width;
            int totalRows = size.height;

            if (!owner.canPlaceArea(screenX, screenY, totalColumns, totalRows)) {
                // Step one cell at a time toward the tile under the world centre until the area fits.
                Point2 target = owner.screenToTileRaw(owner.camera.toScreenX(1200), owner.camera.toScreenY(600));
                // Each pass moves one cell per axis toward the target, so both axes close in
                // together. For example, from (10, 3) toward (12, 5) it tries (11, 4) and then
                // (12, 5), and it stops at the target even if the area still does not fit there.
                while (MathUtil.not(owner.canPlaceArea(screenX, screenY, totalColumns, totalRows))) {
                    if (screenX < target.x) {
                        screenX++;
                    } else if (screenX > target.x) {
                        screenX--;
                    }

                    if (screenY < target.y) {
                        screenY++;
                    } else if (screenY > target.y) {
                        screenY--;
                    }

                    if (screenY == target.y && screenX == target.x) {
                        break;
                    }
                }

                Point2 corrected = new Point2();
                corrected.x = screenX;
                corrected.y = screenY;
                screenX = corrected.x;
                screenY = corrected.y;
            }

            // The possibly adjusted cell becomes both the view anchor and the scene's mouse cell,
            // so later drags are compared against it.
            scrollView(screenX, screenY);
            owner.setMouse(screenX, screenY);

            // A 2-column building gives 1 here, so frame 5 marks a spot where it can be placed and
            // frame 9 a blocked one.
            int selectorHalfWidth = totalColumns - 1;
            // The selector frame depends on whether the building may be placed here.
            if (owner.canPlaceAt(screenX, screenY, building)) {
                state.setFrame(selectorHalfWidth + 4);
            } else {
                state.setFrame(selectorHalfWidth + 8);
            }
        }
    }

    /**
     * Runs one frame of placement mode and always returns 0. The order matters: the state moves
     * and is clamped first, a pending mode change is applied next, and only then is input handled
     * for the mode that is now current.
     */
    public final int tick() {
        // The clamp below corrects only one bound per call, checking low x, high x, low y, then
        // high y. A y overrun that occurs while x is also out of range is therefore corrected on a
        // later tick.
        state.update();
        state.step();

        // Keep the anchor inside the 2400 x 1200 world.
        if (state.x < 0) {
            state.setPosition(0, state.y);
        } else if (state.x >= Viewport.MAP_WIDTH) {
            state.setPosition(Viewport.MAP_WIDTH - 1, state.y);
        } else if (state.y < 0) {
            state.setPosition(state.x, 0);
        } else if (state.y >= Viewport.MAP_HEIGHT) {
            state.setPosition(state.x, Viewport.MAP_HEIGHT - 1);
        }

        // A nextMode of -1 means no change is pending. Leaving mode 5 hides the map tip; entering
        // it shows text 1041321 and snaps the building at the current mouse cell. frame restarts
        // at 0 on every switch, which also restarts the animation phase below.
        if (state.nextMode != -1) {
            switch (state.mode) {
                case 5:
                    owner.showMapActionTip(false, null);
                    break;
            }

            state.mode = state.nextMode;
            state.nextMode = -1;
            state.frame = 0;
            switch (state.mode) {
                case 5:
                    TextString hint = TextTable.getString(1041321);
                    owner.showMapActionTip(true, hint);
                    placeBuilding(owner.mouseX, owner.mouseY);
                    break;
            }
        }

        switch (state.mode) {
            case 0:
                // A tap moves the mouse cell and the view only when the pointer tile lies inside
                // the grid.
                if (InputState.isClicked()) {
                    Point2 clickedCell = owner.getPointerTile(false);
                    if (VillageScene.isInsideGrid(clickedCell.x, clickedCell.y)) {
                        owner.setMouse(clickedCell.x, clickedCell.y);
                        scrollView(clickedCell.x, clickedCell.y);
                    }
                }
                break;
            case 5:
            case 6:
                // The press test comes first, so a frame that reports both a press and a drag is
                // handled as a press.
                if (InputState.isPressed(134217728)) {
                    Point2 anchorCell = owner.getPointerTile(true);
                    int buildingMaxType = selectedBuilding.building.getCapacity();
                    Dimension buildingSize = selectedBuilding.building.getSize(buildingMaxType);
                    Rect buildingRect = new Rect();
                    // The hit box is the building's footprint grown by one cell on every side. A 2
                    // x 2 building at mouse cell (10, 10) gives a box at (9, 9) sized 4 x 4, so a
                    // press just beside the building also starts a drag.
                    buildingRect.x = owner.mouseX - 1;
                    buildingRect.y = owner.mouseY - 1;
                    buildingRect.width = buildingSize.width + 2;
                    buildingRect.height = buildingSize.height + 2;
                    if (GeometryUtil.contains(buildingRect.x, buildingRect.y, buildingRect.width, buildingRect.height, anchorCell.x, anchorCell.y)) {
                        int inputX = InputState.getCurX();
                        int inputY = InputState.getCurY();
                        // Each offset holds the anchor's screen coordinate minus the pointer's.
                        // For example, an anchor at 300 and a pointer at 280 give 20, so later
                        // pointer positions plus 20 land where the anchor would be.
                        dragOffsetX = owner.camera.toScreenX(anchorX);
                        dragOffsetX -= inputX;
                        dragOffsetY = owner.camera.toScreenY(anchorY);
                        dragOffsetY -= inputY;
                        dragging = true;
                    } else {
                        dragging = false;
                    }
                } else if (InputState.isDragged()) {
                    if (dragging) {
                        /*
                         * Resolve the dragged position to a tile cell, bounds-check it,
                         * update the mouse cell and re-evaluate the placement when the
                         * cell changed.
                         */
                        Point2 tileCoord = owner.screenToTile(dragOffsetX + InputState.getCurX(), dragOffsetY + InputState.getCurY());
                        int cell1 = tileCoord.x;
                        int cell2 = tileCoord.y;
                        if (VillageScene.isInsideGrid(cell1, cell2)) {
                            // The flag is reset and then set when either coordinate differs from
                            // the mouse cell, so placeBuilding runs only when the dragged cell
                            // actually changes, not on every drag event.
                            owner.selector.dirty = false;
                            if (cell1 != owner.mouseX) {
                                owner.selector.dirty = true;
                            } else if (cell2 != owner.mouseY) {
                                owner.selector.dirty = true;
                            }

                            if (owner.selector.dirty) {
                                owner.setMouse(cell1, cell2);
                                owner.selector.placeBuilding(owner.mouseX, owner.mouseY);
                            }
                        }

                        // The listener gets the value 1 on every drag event while dragging, even
                        // when the cell is unchanged or outside the grid.
                        if (owner.onTapListener != null) {
                            IntValue scrollDelta = new IntValue();
                            scrollDelta.value = 1;
                            owner.onTapListener.handle(scrollDelta);
                        }
                    }
                } else if (InputState.isReleased(134217728)) {
                    // Release clears the offsets but leaves dragging set; dragging is cleared on a
                    // later frame once the button is no longer held.
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                } else if (!InputState.isHeld(134217728)) {
                    dragging = false;
                }

                if (selectedBuilding != null) {
                    // The sprite follows the state position every frame. Its altitude is the rules
                    // byte at frame modulo 6 plus 10; for example, frame 13 reads byte 1. posX and
                    // posY are kept equal to the state position.
                    int phase = state.frame % 6;
                    int animFrameIndex = owner.gameState.buildingState.rules.byteAt(phase);
                    selectedBuilding.sprite.moveTo(state.x, state.y, animFrameIndex + 0x0A);
                    selectedBuilding.posX = state.x;
                    selectedBuilding.posY = state.y;
                }
                break;
        }

        // frame counts the ticks since the last mode switch.
        ++state.frame;
        return 0;
    }
}
