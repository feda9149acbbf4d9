/*
 * Moves a board in a straight line from centerX, centerY to radiusX, radiusY over steps+1 updates,
 * and spins it when loops is set. Until the board's trigger is ready, update only waits. The first
 * ready update sets the origin and start position without advancing step. Each later update places
 * the board by interpolation and finishes on the update where step equals steps.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

// Moves a board from one position to another over a number of steps.
public final class OrbitEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Board body = null;

    public boolean started;

    public int startX;

    public int startY;

    public int centerX;

    public int centerY;

    public int radiusX;

    public int radiusY;

    public int steps;

    public int step;

    public boolean loops;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        if (this.started) {

            // At step 0 the board sits at centerX, centerY, and at step equal to steps it sits at
            // radiusX, radiusY.
            final int x = MathUtil.interpolate(this.step, 0, this.centerX, this.steps, this.radiusX);
            final int y = MathUtil.interpolate(this.step, 0, this.centerY, this.steps, this.radiusY);
            this.body.setPosition(x, y);

            // The rotation wraps into 0..3599999, with 36 frames per cycle.
            if (this.loops) {

                this.body.rotation += 100000;
                if (this.body.rotation >= 3600000) {
                    this.body.rotation -= 3600000;
                } else if (this.body.rotation < 0) {
                    this.body.rotation += 3600000;
                }
            }

            // This is checked before the increment, so the final position written is exactly
            // radiusX, radiusY.
            if (this.step == this.steps) {
                this.finished = true;
            }

            this.step++;

        } else {
            // Starting image still loading.

            if (this.body.trigger.isReady()) {
                // The origin is set only once, on the start update. The board is placed at the
                // line's first point, so the first drawn frame matches step 0.
                this.started = true;
                this.body.setOrigin(this.startX, this.startY);
                this.body.setPosition(this.centerX, this.centerY);
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (!this.started) {
            return;
        }

        this.body.draw(canvas, 0, 0);

    }

};
