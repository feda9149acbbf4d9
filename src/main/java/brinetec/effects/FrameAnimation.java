/*
 * Base for frame-counted animations, storing the frame, phase and frame total that subclasses step
 * through in their own update.
 */
package brinetec.effects;

import brinetec.util.Canvas2;
import brinetec.view.Event;

public class FrameAnimation extends Event {

    /** Current frame */
    public int frame;
    /** Frame phase */
    public int phase;
    /** Total frames */
    public int duration;

    @Override
    public void draw(Canvas2 g) {
    }

    @Override
    public void update() {
    }
}
