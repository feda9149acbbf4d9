/*
 * While the effect is enabled, draws the game's shared render target at the attached object's
 * position through the scene camera.
 */
package brinetec.island;

import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.util.Rect;

/**
 * Action type 11 -- draws the game's render target at the object's position.
 */
public final class ToolEffect extends MapAction {

    public ToolEffect() {
        kind = 11;
        finished = false;
    }

    @Override
    public final void onInit() {
        finished = true;
    }

    @Override
    public final void attachTo(MapObject building) {
        this.building = building;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (!finished) {
            return;
        }

        // place the render target at the object's position
        building.scene.game.renderTarget.placeAt(building.x, building.y);

        // draw it through the camera
        int viewWidth = building.scene.camera.viewRight - building.scene.camera.viewLeft;
        int viewHeight = building.scene.camera.viewBottom - building.scene.camera.viewTop;
        building.scene.game.renderTarget.draw(canvas, building.scene.camera.offsetX, building.scene.camera.offsetY, viewWidth, viewHeight, building.scene.camera.zoomX, building.scene.camera.zoomY);
    }

    @Override
    public final boolean isVisibleIn(Rect z) {
        // Always reports visible, so the effect is drawn wherever the object is.
        return true;
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
