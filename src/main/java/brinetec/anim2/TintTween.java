/*
 * Fades a button image's tint alpha from 255 toward 0 after an optional delay counted in updates,
 * then makes the button visible.
 */
package brinetec.anim2;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.widget.Button2;

public final class TintTween extends FrameAnimation {
    public Button2 target;
    public int delay;

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        if (this.delay > 0) {
            this.delay--;
        }
        if (this.delay > 0) {
            return;
        }
        if (this.frame == this.duration) {
            this.target.visible = true;
            this.finished = true;
        } else {
            this.frame++;
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Only sets the image color and draws nothing; it runs even while delayed or hidden, using
        // the unchanged starting frame.
        int alpha = MathUtil.interpolate(this.frame, this.phase, 255, this.duration, 0);
        this.target.image.color = Canvas2.argb(alpha, 255, 255, 255);
    }
}
