/*
 * Animates a Layout as a label that appears after a delay, moves its elevation by -2 per tick, and
 * then fades out while still moving. Like the other effects here, phase changes are queued in
 * nextPhase and applied at the start of the next update with tick reset to zero. Because nextPhase
 * defaults to 0, the first update enters the hidden phase 0. render centres the layout on (x, y +
 * elevation) each frame.
 */
package brinetec.fx;

import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.view.Event;
import brinetec.widget.Layout;

public final class SlideEffect extends Event {
    public Layout owner;
    public int x;
    public int y;
    /**
     * Offset added to y when drawing. It decreases by 2 on every tick of phases 1 and 2.
     */
    public int elevation;
    public int tick;
    public int durationTicks;
    public int riseTicks;
    public int startDelay;
    public int lastPhase;
    public int nextPhase;

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        if (this.nextPhase >= 0) {
            this.lastPhase = this.nextPhase;
            this.nextPhase = -1;
            this.tick = 0;
            switch (this.lastPhase) {
                case 0:
                    this.owner.visible = false;
                    break;
                case 1:
                    this.owner.visible = true;
                    break;
            }
        }
        switch (this.lastPhase) {
            case 0:
                // Strictly greater than, so the label stays hidden for startDelay + 1 ticks
                // counted from tick 0.
                if (this.tick > this.startDelay) {
                    this.nextPhase = 1;
                    break;
                }
                break;
            case 1:
                this.elevation -= 2;
                if (this.tick >= this.riseTicks) {
                    this.nextPhase = 2;
                    break;
                }
                break;
            case 2: {
                // Keeps rising while fading out over durationTicks
                this.elevation -= 2;
                int val = MathUtil.map(this.tick, 0, 255, this.durationTicks, 0);
                this.owner.alpha = Canvas2.mix(-1, val);
                // Finishes on the tick where the fade value reaches its durationTicks end point.
                if (this.tick == this.durationTicks) {
                    this.finished = true;
                    break;
                }
                break;
            }
        }
        this.tick++;
    }

    @Override
    public final void render(Canvas2 canvas) {
        if (this.owner.visible) {
            int centerX = this.x;
            int centerY = this.y;
            // Position is recomputed on every render, so changes to x, y or the layout size take
            // effect on the next frame.
            this.owner.x = (short) (centerX - this.owner.width / 2);
            Layout label = this.owner;
            label.y = (short) (centerY + this.elevation - this.owner.height / 2);
            this.owner.render(canvas);
        }
    }
}
