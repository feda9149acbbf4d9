/*
 * Moves a button image from (fromR, fromY) to (toR, toY) while its alpha is interpolated from 0 to
 * 255. On every update until the move ends, it also shuffles a second button's image state, then
 * copies the target's state onto that source. The delay holds the frame counter in place but does
 * not stop the shuffling.
 */
package brinetec.anim2;

import brinetec.config.GameState2;
import brinetec.effects.FrameAnimation;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.widget.Button2;

public final class MoveTint extends FrameAnimation {
    public Button2 target;
    public int delay;
    public int fromR;
    public int fromY;
    public int lastStep;
    public Button2 source;
    public int toR;
    public int toY;

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        // Decremented before the check below, so a delay of 3 holds the frame for two updates and
        // frames start advancing on the third, while a delay of 1 holds nothing.
        if (this.delay > 0) {
            this.delay--;
        }
        this.target.visible = true;
        if (this.lastStep != this.target.image.state) {
            this.target.image.setState(this.lastStep);
        }
        GameState2 state = GameState2.getInstance();
        // Give the source a random state other than its current one.
        int previousState = this.source.image.state;
        while (previousState == this.source.image.state) {
            int newState = state.timeTracker.randomInt(0, 4);
            this.source.image.setState(newState);
        }
        if (this.delay > 0) {
            return;
        }
        if (this.frame == this.duration) {
            this.target.visible = false;
            // lastStep was forced onto the target on each update, so the source ends on that
            // state.
            this.source.image.setState(this.target.image.state);
            this.finished = true;
            return;
        }
        this.frame++;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (!this.target.visible) {
            return;
        }
        int x = MathUtil.interpolate(this.frame, this.phase, this.fromR, this.duration, this.toR);
        int y = MathUtil.interpolate(this.frame, this.phase, this.fromY, this.duration, this.toY);
        int alpha = MathUtil.interpolate(this.frame, this.phase, 0, this.duration, 255);
        this.target.image.color = Canvas2.argb(alpha, 255, 255, 255);
        this.target.image.draw(canvas, x, y);
    }
}
