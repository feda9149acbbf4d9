/*
 * Draws an ImageItem at a fixed Rect, tinted white with an alpha interpolated between 0 and 255 by
 * frame out of duration. update advances the frame and, once frame equals duration, hides the
 * target and marks the animation finished, after which draw skips it.
 */
package brinetec.anim2;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.widget.ImageItem;

public final class FadeIn extends FrameAnimation {
    public ImageItem target;
    public Rect position;

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        if (this.frame == this.duration) {
            this.target.visible = false;
            this.finished = true;
        } else {
            this.frame++;
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (!this.target.visible) {
            return;
        }
        int alpha = MathUtil.interpolate(this.frame, this.phase, 0, this.duration, 255);
        int color = Canvas2.argb(alpha, 255, 255, 255);
        this.target.getImage().draw(canvas, this.position.x, this.position.y, this.position.width, this.position.height, color);
    }
}
