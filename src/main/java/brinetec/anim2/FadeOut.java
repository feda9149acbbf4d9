/*
 * Draws an ImageItem at a fixed Rect, tinted white with an alpha interpolated between 255 and 0 by
 * frame out of duration.
 */
package brinetec.anim2;

import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.widget.ImageItem;

public final class FadeOut extends FrameAnimation {
    public ImageItem target;
    public Rect position;

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        // Forced visible on every update until finished, so the target stays shown and, after the
        // last frame, draw keeps painting it at the final alpha.
        this.target.visible = true;
        if (this.frame == this.duration) {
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
        int alpha = MathUtil.interpolate(this.frame, this.phase, 255, this.duration, 0);
        int color = Canvas2.argb(alpha, 255, 255, 255);
        this.target.getImage().draw(canvas, this.position.x, this.position.y, this.position.width, this.position.height, color);
    }
}
