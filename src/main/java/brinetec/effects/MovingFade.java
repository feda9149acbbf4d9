/*
 * Moves a Layout and fades it at the same time, one frame per update call. Each update
 * interpolates position and the four color channels for the current frame and writes them to the
 * target, with position narrowed to short and the channels packed into the layout's alpha field.
 * start sets the target, a caller-chosen frame count, the path and the alpha range, keeps the
 * color channels at 255, and applies frame 0 straight away.
 */
package brinetec.effects;

import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.widget.Layout;

/**
 * Moves and fades a layout
 */
public final class MovingFade extends FrameAnimation {

    /** Target Layout */
    public Layout target;
    /** From X */
    public int fromX;
    /** To X */
    public int toX;
    /** From Y */
    public int fromY;
    /** To Y */
    public int toY;
    /** From A */
    public int fromA;
    /** To A */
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

    public MovingFade() {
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

        int x = MathUtil.interpolate(frame, phase, fromX, duration, toX);
        int y = MathUtil.interpolate(frame, phase, fromY, duration, toY);
        int a = MathUtil.interpolate(frame, phase, fromA, duration, toA);
        int r = MathUtil.interpolate(frame, phase, fromR, duration, toR);
        int green = MathUtil.interpolate(frame, phase, fromG, duration, toG);
        int b = MathUtil.interpolate(frame, phase, fromB, duration, toB);

        // Narrowed to short to match the layout's coordinate fields, so values outside -32768 to
        // 32767 would wrap.
        target.x = (short) x;
        target.y = (short) y;
        target.alpha = Canvas2.argb(a, r, green, b);

        // With duration 0, the update call made inside start already marks the animation finished.
        if (frame == duration) {
            finished = true;
        } else {
            ++frame;
        }
    }

    /**
     * Start fade-move animation with alpha range
     */
    public final void start(Layout target, int duration, int fromX, int toX,
                            int fromY, int toY, int fromA, int toA) {
        this.target = target;
        this.frame = 0;
        this.phase = 0;
        this.duration = duration;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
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
