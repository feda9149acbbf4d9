/*
 * Moves a board along an inward spiral around (centerX, centerY) over steps+1 update frames,
 * scaling it on the way and fading it near the end, then finishes with the board's final position
 * as callback data. Nothing moves until the board's image has loaded, but step counts up every
 * frame anyway, so a slow load uses up part of the motion. InputState.deactivate is called on
 * every frame until the action finishes.
 */
package brinetec.anim3;

import brinetec.companion.Pet;
import brinetec.graphics.Board;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.FastMath;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Point2;

public final class CircularMoveAction extends Event {
    public Board target = null;
    public int angle;
    public int startX;
    public int centerX;
    public int phase;
    public int startY;
    public int centerY;
    public Pet path;
    public int endDelta;
    public int steps;
    public int step;
    public int sinLimit;
    public boolean started;
    public int radius;

    public CircularMoveAction() {
    }

    @Override
    public final void onUpdate() {
        if (!this.finished) {
            InputState.deactivate();
            // Spiral inwards while the angular speed grows
            int currentRadius = MathUtil.interpolate(this.step, 0, this.radius, this.steps, 0);
            this.phase += FastMath.toFixed(this.angle);
            this.angle += 2;
            int cos = FastMath.cos(this.phase);
            int sin = FastMath.sin(this.phase);
            int dx = FastMath.fromFixed(cos * currentRadius);
            int dy = FastMath.fromFixed(currentRadius * sin);
            // The cosine term offsets Y and the sine term offsets X, and both are subtracted from
            // the centre.
            int posY = this.centerY - dx;
            int posX = this.centerX - dy;
            // The scale given to the board is paired with endDelta at step 0 and with sinLimit at
            // step steps.
            int alpha = MathUtil.interpolate(this.step, 0, this.endDelta, this.steps, this.sinLimit);
            // Fading covers the last three steps: with steps 10, the colour alpha is set on steps
            // 7 to 10, paired with 255 at step 7 and 0 at step 10.
            int fadeThreshold = this.steps - 3;

            if (this.started) {
                this.target.moveTo(posX, posY);
                this.target.scaleX = alpha;
                this.target.scaleY = this.target.scaleX;
                int newAlpha = MathUtil.interpolate(this.step, fadeThreshold, 255, this.steps, 0);
                if (this.step >= fadeThreshold) {
                    this.target.color = Canvas2.withAlpha(this.target.color, newAlpha);
                }
            } else if (this.target.image.isLoaded()) {
                // The frame on which the image loads only sets started, so the first move happens
                // on the next frame.
                this.started = true;
            }

            // step is tested before it is incremented, so the update at step == steps is the last
            // one.
            if (this.step == this.steps) {
                this.finished = true;
                Point2 endPoint = new Point2();
                endPoint.x = this.target.x;
                endPoint.y = this.target.y;
                this.callbackData = endPoint;
            }

            this.step++;
        }
    }

    @Override
    public final void onDraw(Canvas2 g) {
        if (this.started) {
            this.target.draw(g, 0, 0);
        }
    }
}
