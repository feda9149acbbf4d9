/*
 * Slides a board by adding velocity*dir to pos on each frame, while its second coordinate follows
 * startVal to endVal and its scale goes from 10000 toward 5000; it also fades the board over the
 * last three frames. The board is placed and its velocity changed only on frames where its image
 * has loaded, but pos and elapsed advance on every frame. The animation ends after totalFrames
 * updates. It can also end earlier, once past the halfway frame, if the board's x has crossed
 * targetDepth in the direction of travel.
 */
package brinetec.anim3;

import brinetec.effects.FrameAnimation;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;

public final class SlideAnimation extends FrameAnimation {
    public Board target = null;
    public int elapsed;
    public int totalFrames;
    public int dir;
    public int coord;
    public int pos;
    public int targetDepth;

    public int startVal;
    public int endVal;
    public int startPos;
    public int endPos;
    public int velocity;
    public int accel;

    public SlideAnimation() {
    }

    @Override
    public final void onUpdate() {
        if (!this.finished) {
            // pos moves on every frame, even before the image has loaded.
            this.pos += this.velocity * this.dir;
            this.coord = MathUtil.interpolate(this.elapsed, 0, this.startVal, this.totalFrames, this.endVal);
            this.coord = FastMath.toFixed(this.coord);

            if (this.target.image.isLoaded()) {
                this.target.prepare();
                this.target.placeAt(this.pos, this.coord);
                // Both branches subtract the same amount: for dir -1, delta*dir is -delta and is
                // added, and for dir 1, delta is subtracted. Either way velocity drops by delta
                // times the size of dir on each loaded frame, so the slide slows down and reverses
                // once velocity goes below zero; a dir of 0 leaves velocity unchanged.
                if (this.dir < 0) {
                    int delta = FastMath.fraction(1, 200);
                    this.velocity = this.velocity + delta * this.dir;
                } else {
                    int delta = FastMath.fraction(1, 200);
                    this.velocity = this.velocity - delta * this.dir;
                }
                // With totalFrames 20, fading starts at elapsed 17 and is applied on frames 17, 18
                // and 19, because elapsed reaching 20 ends the animation.
                int fadeThreshold = this.totalFrames - 3;
                if (this.elapsed >= fadeThreshold) {
                    int alpha = MathUtil.interpolate(this.elapsed, fadeThreshold, 255, this.totalFrames, 0);
                    this.target.color = Canvas2.withAlpha(this.target.color, alpha);
                }
                int tint = MathUtil.interpolate(this.elapsed, 0, 10000, this.totalFrames, 5000);
                this.target.scaleX = tint;
                this.target.scaleY = this.target.scaleX;
            }

            int halfFrames = this.totalFrames / 2;
            // With totalFrames 20, halfFrames is 10, so the targetDepth test runs from elapsed 11
            // onward.
            if (this.elapsed > halfFrames) {
                if (this.dir > 0) {
                    if (this.target.x < this.targetDepth) {
                        this.finished = true;
                    }
                } else if (this.target.x > this.targetDepth) {
                    this.finished = true;
                }
            }

            this.elapsed++;
            if (this.elapsed >= this.totalFrames) {
                this.finished = true;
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
