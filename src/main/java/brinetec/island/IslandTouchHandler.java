package brinetec.island;

import brinetec.base.Element;
import brinetec.util.IntValue;
import brinetec.util.InputState;
import brinetec.util.ScreenMetrics;
import brinetec.util.MathUtil;
import brinetec.geometry.GeometryUtil;
import brinetec.view.Listener;

/**
 * Touch listener for IslandScene. bind chooses the behaviour: mode 1 pans, mode 2 recentres.
 */
public final class IslandTouchHandler extends Listener {

    /** mode 1 = drag / edge scroll, mode 2 = recentre */
    public int mode;
    public IslandScene scene;

    public IslandTouchHandler() {
        // This value is replaced when bind is called.
        scene = (IslandScene) nullElement;
    }

    public final void bind(IslandScene scene, int mode) {
        this.scene = scene;
        this.mode = mode;
    }

    @Override
    public final void onEvent(Element b1) {
        switch (mode) {
            case 1: {
                // In mode 1 the element carries an IntValue. 0 is a drag pan and 1 is an edge
                // scroll.
                int event = ((IntValue) b1).value;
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
                        int a1 = ScreenMetrics.getLayoutWidth();
                        int b2 = ScreenMetrics.getLayoutHeight();
                        int c1 = InputState.getCurX();
                        int d1 = InputState.getCurY();
                        // The inner area is inset 100 horizontally and 50 vertically. Example:
                        // 800x480 gives the rect (100, 50, 600, 380). Pointers inside it do
                        // nothing.
                        if (GeometryUtil.contains(100, 50, a1 - 200, b2 - 100, c1, d1)) {
                            return;
                        }
                        int c2 = MathUtil.half(a1);
                        int c3 = MathUtil.half(b2);
                        // Shifts 10 per event away from the half the pointer is in. The map then
                        // scrolls towards that edge.
                        if (c1 > c2) {
                            scene.x = scene.x - 10;
                        } else {
                            scene.x = scene.x + 10;
                        }
                        if (d1 > c3) {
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
                int i1 = ScreenMetrics.getLayoutWidth() / 2;
                int i2 = ScreenMetrics.getLayoutHeight() / 2;
                int d1 = scene.map.camera.toWorldX(i1);
                int e = scene.map.camera.toWorldY(i2);
                int z = scene.map.selector.state.anchorX;
                int i3 = scene.map.selector.state.anchorY;
                // Moves half the distance from the world point at screen centre to the anchor.
                // Example: anchor 400 and centre 300 give a shift of 50.
                int i4 = (z - d1) / 2;
                int i5 = (i3 - e) / 2;
                scene.x = scene.x - i4;
                scene.y = scene.y - i5;
                scene.map.camera.sceneWidth = i4;
                scene.map.camera.sceneHeight = i5;
                // Mode 2 reaches the shared saveViewOffset below. Mode 1 saves itself and returns.
                break;
            }
            default:
                return;
        }
        scene.saveViewOffset();
    }
}
