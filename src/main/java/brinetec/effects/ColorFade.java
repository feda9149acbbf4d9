/*
 * Fades a Board's color by interpolating alpha, red, green and blue for the current frame and
 * packing them into the target's color. start resets the counters, fixes a 30-frame length, holds
 * the color channels at 255 so only alpha moves, and applies frame 0 at once.
 */
package brinetec.effects;

import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.graphics.Board;

/**
 * Color fade animation
 */
public final class ColorFade extends FrameAnimation {

    /** Target animation */
    public Board target;
    /** From alpha */
    public int fromA;
    /** To alpha */
    public int toA;
    /** From R */
    public int fromR;
    /** To R */
    public int toR;
    /** From G */
    public int fromG;
    /** To G */
    public int toG;
    /** From B */
    public int fromB;
    /** To B */
    public int toB;

    public ColorFade() {
        super();
        this.target = null;
    }

    @Override
    public final void draw(Canvas2 g) {
    }

    @Override
    public final void update() {
        if (finished)
            return;

        int a = MathUtil.interpolate(frame, phase, fromA, duration, toA);
        int r = MathUtil.interpolate(frame, phase, fromR, duration, toR);
        int green = MathUtil.interpolate(frame, phase, fromG, duration, toG);
        int b = MathUtil.interpolate(frame, phase, fromB, duration, toB);

        target.color = Canvas2.argb(a, r, green, b);

        // The end frame is applied before finishing: with duration 30, frames 0 through 30 are
        // each applied once, 31 updates in all.
        if (frame == duration) {
            finished = true;
        } else {
            ++frame;
        }
    }

    /**
     * Start animation with alpha range
     */
    public final void start(Board target, int fromA, int toA) {
        this.target = target;
        this.frame = 0;
        this.phase = 0;
        this.duration = 30;
        this.fromA = fromA;
        this.toA = toA;
        this.fromR = 255;
        this.toR = 255;
        this.fromG = 255;
        this.toG = 255;
        this.fromB = 255;
        this.toB = 255;
        update();
    }
}
