/*
 * Runs a two-phase animation of a layout that follows the map cursor's column. In phase 0, the
 * layout's centre sits at vertical position height while the marker's offsetX moves from limit to
 * extent over maxTick ticks. In phase 1, the centre moves from height to offset over width ticks,
 * and after the halfway tick the marker fades. Phase changes go through pendingPhase, which is
 * applied at the start of the next update and resets tick, so each phase begins at tick 0.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.widget.ButtonView;
import brinetec.widget.Layout;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.view.Event;

// Shows a layout above the battle layer, runs its marker, then slides it away while fading it out.
public final class ProgressBarEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Layout view;

    public int tick;

    public int width;

    public int height;

    public int offset;

    public int maxTick;

    public int limit;

    public int extent;

    public int step;

    public int phase;

    public int pendingPhase;

    public ButtonView marker;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        // A value of -1 means no phase change is queued.
        if (this.pendingPhase >= 0) {
            this.phase = this.pendingPhase;
            this.pendingPhase = -1;
            this.tick = 0;
        }

        switch (this.phase) {

            case 0: {

                final int screenX = this.assets.mapState.shake.tileToScreenX(this.assets.gameState.seedState.mapBoard.cursor.x);
                final int screenY = this.height;

                this.view.x = (short)(screenX - this.view.width / 2);
                this.view.y = (short)(screenY - this.view.height / 2);

                this.marker.offsetX = MathUtil.interpolate(this.tick, 0, this.limit, this.maxTick, this.extent);

                // At tick maxTick the marker has reached extent. The switch waits until the next
                // update, so this last position is held for one extra update.
                if (this.tick >= this.maxTick) {
                    this.pendingPhase = 1;
                } else {
                    this.tick++;
                }

                break;
            }

            case 1: {

                final int screenX = this.assets.mapState.shake.tileToScreenX(this.assets.gameState.seedState.mapBoard.cursor.x);
                final int screenY = MathUtil.interpolate(this.tick, 0, this.height, this.width, this.offset);

                this.view.x = (short)(screenX - this.view.width / 2);
                this.view.y = (short)(screenY - this.view.height / 2);

                // Alpha is read off the fadeLimit..width line, so the fade starts at 255
                // and reaches 0 at width.
                final int fadeLimit = this.width / 2;
                // Example with width 20: fadeLimit is 10, so ticks 11 to 20 fade, with tick 15
                // giving about half of 255 and tick 20 giving 0. Ticks 0 to 10 leave the marker's
                // alpha untouched.
                if (this.tick > fadeLimit) {
                    int alpha = MathUtil.interpolate(this.tick, fadeLimit, 255, this.width, 0);
                    this.marker.alpha = Canvas2.blend(-1, alpha);
                }

                // The final tick is not incremented, so the layout ends with its centre exactly at
                // offset.
                if (this.tick >= this.width) {
                    this.finished = true;
                    break;
                }

                this.tick++;
                break;
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

        this.view.draw(canvas);

    }

};
