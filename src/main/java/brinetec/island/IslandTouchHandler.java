/*
 * Turns input events into moves of an IslandScene's offset, using one of two modes fixed by bind.
 * Mode 1 reads an IntValue event code: 0 pans by the pointer delta, and 1 scrolls by 10 while the
 * pointer is dragged near the screen edge. Mode 2 moves the scene halfway towards the selector's
 * anchor point. Every path that moves the scene then stores the offset through saveViewOffset.
 */
package brinetec.island;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.util.InputState;
import brinetec.util.ScreenMetrics;
import brinetec.util.MathUtil;
import brinetec.geometry.GeometryUtil;
import brinetec.view.Listener;

public final class IslandTouchHandler extends Listener {

    /** mode 1 = drag / edge scroll, mode 2 = recentre */
    public int mode;
    public IslandScene scene;

    public IslandTouchHandler() {
        // A placeholder until bind supplies the real scene, so bind must be called before any
        // event arrives.
        scene = (IslandScene) nullElement;
    }

    public final void bind(IslandScene scene, int mode) {
        this.scene = scene;
        this.mode = mode;
    }

    @Override
    public final void onEvent(Element element) {
        switch (mode) {
            case 1: {
                int event = ((IntValue) element).value;
                switch (event) {
                    case 0: {    // drag: pan view
                        if (!InputState.isDragged()) {
                            return;
                        }
                        int dx = InputState.getDeltaX();
                        int dy = InputState.getDeltaY();
                        scene.x = scene.x + dx;
                        scene.y = scene.y + dy;
                        scene.saveViewOffset();
                        return;
                    }
                    case 1: {    // edge-scroll when the pointer is outside the inner area
                        if (!InputState.isDragged()) {
                            return;
                        }
                        int layoutWidth = ScreenMetrics.getLayoutWidth();
                        int layoutHeight = ScreenMetrics.getLayoutHeight();
                        int pointerX = InputState.getCurX();
                        int pointerY = InputState.getCurY();
                        // The inner area leaves a 100-unit border on the left and right and 50 on
                        // the top and bottom. A pointer inside it does nothing.
                        if (GeometryUtil.contains(100, 50, layoutWidth - 200, layoutHeight - 100, pointerX, pointerY)) {
                            return;
                        }
                        int halfWidth = MathUtil.half(layoutWidth);
                        int halfHeight = MathUtil.half(layoutHeight);
                        // Both axes always move, away from the side of the screen the pointer is
                        // on. On an 800x480 layout, a pointer at (790, 240) moves x by -10. Since
                        // 240 is not above 240, y moves by +10.
                        if (pointerX > halfWidth) {
                            scene.x = scene.x - 10;
                        } else {
                            scene.x = scene.x + 10;
                        }
                        if (pointerY > halfHeight) {
                            scene.y = scene.y - 10;
                        } else {
                            scene.y = scene.y + 10;
                        }
                        scene.saveViewOffset();
                        return;
                    }
                    default:
                        return;
                }
            }
            case 2: {    // shift the view towards the selector's anchor
                int centerX = ScreenMetrics.getLayoutWidth() / 2;
                int centerY = ScreenMetrics.getLayoutHeight() / 2;
                int centerWorldX = scene.map.camera.toWorldX(centerX);
                int centerWorldY = scene.map.camera.toWorldY(centerY);
                int anchorX = scene.map.selector.state.anchorX;
                int anchorY = scene.map.selector.state.anchorY;
                // Moves half the gap on each event. An anchor at 500 with a world centre of 300
                // gives a shift of 100, so scene.x drops by 100.
                int shiftX = (anchorX - centerWorldX) / 2;
                int shiftY = (anchorY - centerWorldY) / 2;
                scene.x = scene.x - shiftX;
                scene.y = scene.y - shiftY;
                // The applied shift is also left on the camera's sceneWidth and sceneHeight.
                scene.map.camera.sceneWidth = shiftX;
                scene.map.camera.sceneHeight = shiftY;
                break;
            }
            default:
                return;
        }
        scene.saveViewOffset();
    }
}
