package brinetec.island;

import brinetec.task.ActionTask;
import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * Action 9: shows a number, the wish count the task hands in, below its object.
 */
public final class ValueWidget extends MapAction {
    public ActionTask task;
    public int value;

    public ValueWidget() {
        kind = 9;
        finished = true;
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
        // The task that made this widget is its object when nothing attached one.
        MapObject target = building != null ? building : task;
        if (!finished || target == null) {
            return;
        }
        int x = target.scene.camera.toScreenX(target.x);
        int y = target.scene.camera.toScreenY(target.y + 30);
        Canvas2.selectFont(11);
        canvas.drawText(TextString.ofInt(value), -16777216, -1, x, y, 0, 0, 170, 3);
    }

    @Override
    public final boolean isVisibleIn(Rect area) {
        return finished;
    }

    @Override
    public final void reset() {
        finished = false;
    }
}
