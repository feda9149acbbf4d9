/*
 * Slides a board from startX, startY to endX, endY in steps+1 updates, placing it by interpolation
 * on each update. It finishes on the update where step equals steps, and draw paints the board on
 * every frame.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.widget.Button2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

// Moves a board in a straight line, then finishes.
public final class FlashEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Board body = null;

    public Button2 sprite;

    public int startX;

    public int startY;

    public int endX;

    public int endY;

    public int steps;

    public int step;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        final int x = MathUtil.interpolate(this.step, 0, this.startX, this.steps, this.endX);
        final int y = MathUtil.interpolate(this.step, 0, this.startY, this.steps, this.endY);
        this.body.setPosition(x, y);
 
        // finished is set before the increment, so the last position is exactly endX, endY. With
        // steps 4, the board visits steps 0 to 4, which is five positions.
        if (this.step == this.steps) {
            this.finished = true;
        }

        this.step++;

    }

    @Override
    public final void draw(Canvas2 canvas) {

        this.body.draw(canvas, 0, 0);

        // Clearing the flag lets MenuEffect start the button's animation again.
        this.sprite.inited = false;

    }

}
