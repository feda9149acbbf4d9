/*
 * Draws an egg icon over the attached object for each pet slot that is both active and occupied,
 * placing slot i over the object's frame i+1. attachTo builds a copy of the object's sprite and
 * loads the "egg" sprite. draw does nothing until the copy's data has loaded. The first draw that
 * finds the egg data loaded only scales the egg sprite and sets hasHatched, so eggs appear from
 * the following draw. Eggs are drawn only while the scene's initMode is 0.
 */
package brinetec.island;

import brinetec.village4.PetCell;
import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.graphics.Board;

/**
 * Action 10: for each active pet slot, draws an egg sprite above the
 * matching frame of the object once the egg sprite has loaded.
 */
public final class EggCollector extends MapAction {
    public boolean hasHatched;
    public Board ownerSprite = null;
    public Board eggSprite = null;

    public EggCollector() {
        kind = 10;
        finished = true;
    }

    @Override
    public final void onInit() {
        finished = true;
    }

    @Override
    public final void attachTo(MapObject building) {
        this.building = building;
        ownerSprite = Board.create(building.entity.data);
        eggSprite = building.scene.game.tileLayer.createSprite(new TextString("egg"), null);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (!finished || !ownerSprite.data.isLoaded()) {
            return;
        }
        int viewWidth = building.scene.camera.viewRight - building.scene.camera.viewLeft;
        int viewHeight = building.scene.camera.viewBottom - building.scene.camera.viewTop;
        // The frames list must hold at least count+1 entries: slot i reads frame i+1, and frame 0
        // is never used here.
        int count = building.scene.game.breedData.cells.size();
        for (int i = 0; i < count; i++) {
            if (!((PetCell) building.scene.game.breedData.cells.get(i)).isActive()) {
                continue;
            }
            Board frame = (Board) building.entity.frames.get(i + 1);
            ownerSprite.setAnim(1);
            if (building.scene.initMode == 0) {
                PetCell cell = (PetCell) building.scene.game.breedData.cells.get(i);
                if (!cell.isOccupied()) {
                    continue;
                }
                if (hasHatched) {
                    int petId = cell.getPId();
                    // The egg animation frame is the pet code minus 101, so a pet with code 103
                    // shows frame 2.
                    int animFrame = building.scene.game.petTable.roster.getPetById(petId).code - 101;
                    eggSprite.setAnimFrame(0, animFrame);
                    // The egg sits at the horizontal centre of the frame and at its bottom edge.
                    // For example, frame x 20 with width 40 on an object at x 100 gives a centre
                    // of 140.
                    int centerX = building.entity.x + frame.x + (frame.width / 2);
                    int top = building.entity.y + frame.y;
                    int bottom = top + frame.height;
                    int altitude = building.entity.altitude;
                    eggSprite.setPosition(centerX, bottom, altitude);
                    eggSprite.draw(canvas, building.scene.camera.offsetX, building.scene.camera.offsetY, viewWidth, viewHeight, building.scene.camera.zoomX, building.scene.camera.zoomY);
                } else if (eggSprite.data.isLoaded()) {
                    hasHatched = true;
                    eggSprite.scaleX = 4000;
                    eggSprite.scaleY = 4000;
                }
            }
        }
    }

    @Override
    public final boolean isVisibleIn(Rect z) {
        // Reports visible whenever the effect is disabled; otherwise the answer depends on whether
        // the entity lies in the area.
        return !finished || Viewport.isVisible(building.entity, z);
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
