/*
 * Shows a progress panel centred on the attached object's screen position, with a bar clipped to
 * the highest progress seen so far. onInit needs attachTo to have run first, because it copies the
 * scene's template layout and reads widget 21 for the bar image and bounds. reset drops the panel
 * and the recorded width, so onInit must run again before anything is drawn.
 */
package brinetec.island;

import brinetec.task.MapObject;
import brinetec.util.Canvas2;
import brinetec.graphics.Board;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.widget.ImageWidget;
import brinetec.widget.Layout;

/**
 * Action 5: shows a panel above the object with a bar whose width
 * follows the object's progress (0..100), never shrinking.
 */
public final class ItemCarrier extends MapAction {
    public Layout carried;
    public Board image;
    public Rect bounds;
    public int angle;

    public ItemCarrier() {
        kind = 5;
        finished = false;
        angle = -1;
    }

    @Override
    public final void onInit() {
        finished = true;
        carried = building.scene.uiTemplate.copy();
        carried.layout();
        // The image comes from the template itself, while the bounds come from the laid-out copy.
        image = ((ImageWidget) building.scene.uiTemplate.findWidget(21)).image;
        bounds = carried.getBounds(21);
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
        int b = building.scene.camera.toScreenX(building.x);
        int c = building.scene.camera.toScreenY(building.y);
        carried.x = (short) (b - (carried.width / 2));
        carried.y = (short) (c - (carried.height / 2));
        carried.draw(canvas);
        int barWidth = MathUtil.map(building.progress, 0, 0, 100, bounds.width);
        // angle holds the widest bar drawn so far, so if progress falls the earlier width stays.
        // It starts at -1, so the first computed width always replaces it.
        angle = MathUtil.max(barWidth, angle);
        canvas.save();
        int barX = carried.x + bounds.x;
        int barY = carried.y + bounds.y;
        // The clip width reveals only the filled part. The draw below stretches the 2x2 centre
        // pixels of the image over the whole bar area.
        canvas.clipRect(barX, barY, angle, bounds.height);
        int srcX = (image.getWidth() - 2) / 2;
        int srcY = (image.getHeight() - 2) / 2;
        canvas.drawImage(image, srcX, srcY, 2, 2, barX, barY, bounds.width, bounds.height, -1);
        canvas.restore();
    }

    @Override
    public final boolean isVisibleIn(Rect z) {
        // Only the size of z is used. The panel's screen position is tested against a rectangle at
        // the origin with z's width and height.
        boolean visible = !finished;
        if (finished) {
            Rect z2 = new Rect();
            z2.x = 0;
            z2.y = 0;
            z2.width = z.width;
            z2.height = z.height;
            Layout panel = carried;
            if (panel.visible && panel.x < z2.x + z2.width && panel.x + panel.width > z2.x && panel.y < z2.y + z2.height) {
                short top = panel.y;
                if (panel.height + top > z2.y) {
                    visible = true;
                }
            }
        }
        return visible;
    }

    @Override
    public final void reset() {
        finished = false;
        carried = null;
        angle = -1;
    }
}
