/*
 * Fades a board by how far its x lies from the centre of anchorRect, measured against half of
 * ringRect's width, and hides the board once it is fully transparent. On the first frame on which
 * its image is loaded, it also sets the board's scale to 8000, and it does this only once.
 * onUpdate here never sets finished.
 */
package brinetec.anim3;

import brinetec.effects.FrameAnimation;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;

public final class ShowHideAnimation extends FrameAnimation {
    public Board target = null;
    public Rect ringRect;
    public Rect anchorRect;
    public int counter;
    public int gap;
    public int padding;
    public boolean started;
    public int baseY;
    public int baseX;

    public ShowHideAnimation() {
    }

    @Override
    public final void onUpdate() {
        if (!this.finished) {
            if (!this.started && this.target.image.isLoaded()) {
                this.target.scaleX = 8000;
                this.target.scaleY = this.target.scaleX;
                this.started = true;
            }

            // Fade out with the distance from the anchor's centre
            int anchorCenter = this.anchorRect.x + this.anchorRect.width / 2;
            int halfWidth = this.ringRect.width / 2;
            int raw = MathUtil.abs(this.target.x - anchorCenter);
            // Clamping caps the distance at halfWidth: with a ring width of 200, the pairing of 0
            // with 255 and 100 with 0 is applied to the distance. Any distance of 100 or more
            // reaches 0 and hides the board.
            raw = MathUtil.clamp(raw, 0, halfWidth);
            int alpha = MathUtil.interpolate(raw, 0, 255, halfWidth, 0);
            this.target.color = Canvas2.withAlpha(this.target.color, alpha);

            if (alpha == 0) {
                this.target.visible = false;
            } else {
                this.target.visible = true;
            }
        }
    }

    @Override
    public final void onDraw(Canvas2 g) {
        if (this.target.image.isLoaded() && this.target.visible) {
            this.target.prepare();
            this.target.draw(g, 0, 0);
        }
    }
}
