package brinetec.hongbao;

import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.graphics.Board;
import brinetec.view.Event;

// A flight effect: moves the hongbao board from a start point to an end point
// using MathUtil.interpolate, then ends by setting the finished flag.
public final class HongbaoFlyEffect extends Event {

    // The hongbao board. Set by HongbaoEvent.
    public Board scene = null;
    public boolean started;

    public int startX;
    public int startY;
    public int endX;
    public int endY;

    /**
     * Elapsed runs from 0 to duration inclusive, so duration 15 gives 16 moving frames, the last
     * one at the end point.
     */
    public int duration;
    public int elapsed;
    // spins the board while it flies
    public boolean adjustTime;

    @Override
    public final void update() {
        if (finished) return;

        // Input stays off on every update until finished, including while waiting for the
        // resource.
        InputState.deactivate();

        if (started) {
            int posX = MathUtil.interpolate(elapsed, 0, startX, duration, endX);
            int posY = MathUtil.interpolate(elapsed, 0, startY, duration, endY);
            scene.setPosition(posX, posY);

            if (adjustTime) {
                // Adds 500000 per frame, wrapped into 0..3599999; e.g. 3400000 becomes 300000.
                scene.rotation += 500000;
                if (scene.rotation >= 3600000) {
                    scene.rotation -= 3600000;
                } else if (scene.rotation < 0) {
                    scene.rotation += 3600000;
                }
            }

            // Set after the final position is applied, so the last frame lands exactly on the end
            // point.
            if (elapsed == duration) {
                finished = true;
            }
            elapsed++;
        } else if (scene.resource.isReady()) {       // board ready -> start
            started = true;
            scene.playActionFrom(1, 0);
            scene.setPosition(startX, startY);
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        if (started) {
            scene.draw(canvas, 0, 0);
        }
    }
}
