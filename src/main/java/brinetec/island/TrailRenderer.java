/*
 * Waits until the attached node has a crop. From then on, each draw paints the object's crop board
 * centred on every entity frame except frame 0. While disabled, draw only polls for the crop and
 * enables the effect, so painting starts on the following draw. The attached object must be a
 * MoveTask with a cropBoard.
 */
package brinetec.island;

import brinetec.nodes.CropInputNode;
import brinetec.task.MapObject;
import brinetec.task.MoveTask;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.graphics.Board;

/**
 * Action 0: once the object's habitat has a resident, draws the object's
 * trail sprite at the centre of each of its frames after the first.
 */
public final class TrailRenderer extends MapAction {
    public TrailRenderer() {
        kind = 0;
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
            // enable once the habitat has a resident
            if (((CropInputNode) building.target).crop != null) {
                finished = true;
                return;
            }
            return;
        }

        // The object must be a MoveTask (a field), or this cast throws.
        MoveTask building = (MoveTask) this.building;
        if (!this.building.entity.data.isLoaded() || building.cropBoard == null) {
            return;
        }

        int frameCount = this.building.entity.frames.size();
        for (int i = 1; i < frameCount; i++) {
            Board frame = (Board) this.building.entity.frames.get(i);
            // Frame centre in world terms: object x 100, frame x 10 and width 40 give 130.
            int centerX = this.building.x + frame.x + (frame.width / 2);
            int top = this.building.y + frame.y;
            int centerY = top + (frame.height / 2);
            int altitude = this.building.entity.altitude;
            building.cropBoard.setPosition(centerX, centerY, altitude);
            int viewWidth = this.building.scene.camera.viewRight - this.building.scene.camera.viewLeft;
            int viewHeight = this.building.scene.camera.viewBottom - this.building.scene.camera.viewTop;
            building.cropBoard.draw(canvas, this.building.scene.camera.offsetX, this.building.scene.camera.offsetY, viewWidth, viewHeight, this.building.scene.camera.zoomX, this.building.scene.camera.zoomY);
        }
        // Advanced once per draw, after the loop, so every copy shows the same animation step.
        building.cropBoard.update();
    }

    @Override
    public final boolean isVisibleIn(Rect z) {
        return !finished || Viewport.isVisible(building.entity, z);
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
