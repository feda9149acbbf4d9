/*
 * Animates one Board into view. setup zeroes the Board's alpha. update, called once per tick, then
 * waits delay ticks, fades the alpha to 0xFF over duration ticks while growing the scale from 1000
 * to baseY + 1000, and eases the scale back to baseY over two ticks before marking the event
 * finished. A stage change is queued in nextStage and takes effect at the start of the next
 * update, which also resets time; render draws nothing itself.
 */
package brinetec.cloud;

import brinetec.graphics.Board;
import brinetec.menu.SkyBackgroundScreen;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;

public final class CloudFadeEffect extends Event {
    public int time;
    public int duration;
    public int delay;
    public int stage;
    public int nextStage;

    public Board target = null;

    public SkyBackgroundScreen owner = (SkyBackgroundScreen)super.unset;

    public int baseY;

    @Override
    public final void render(Canvas2 canvas) {
    }

    public final void setup(Board target, int delay, int baseY) {
        this.target = target;
        this.delay = delay;
        this.baseY = baseY;
        this.duration = 6;
        target.color = Canvas2.withAlpha(target.color, 0);
    }

    // Stage 0 waits for the delay, 1 fades in while scaling up, 2 settles at baseY.
    @Override
    public final void update() {
        // nextStage starts at 0, so the first update enters stage 0 with time reset to 0.
        if(this.nextStage != -1) {
            this.stage = this.nextStage;
            this.nextStage = -1;
            this.time = 0;
        }

        switch(this.stage) {
        case 0: {
            // The test is strictly greater, so with delay 0 the switch is queued on the second
            // update.
            if(this.time > this.delay) {
                this.nextStage = 1;
            }

            break;
        }
        case 1: {
            int startScale = 1000;
            int endScale = this.baseY + startScale;
            // The final tick still runs the interpolation below, so alpha ends at 0xFF and scale
            // at baseY + 1000; with duration 6 and baseY 500, time 3 gives a scale of 1250.
            if(this.time >= this.duration) {
                this.nextStage = 2;
            }

            int fadeAlpha = MathUtil.lerp(this.time, 0, 0, this.duration, 0xFF);
            int scale = MathUtil.lerp(this.time, 0, startScale, this.duration, endScale);
            this.target.color = Canvas2.withAlpha(this.target.color, fadeAlpha);
            this.target.scaleX = scale;
            this.target.scaleY = this.target.scaleX;
            break;
        }
        case 2: {
            if(this.time >= 2) {
                super.finished = true;
            }

            int startScale = this.baseY + 1000;
            int scale = MathUtil.lerp(this.time, 0, startScale, 2, this.baseY);
            this.target.scaleX = scale;
            this.target.scaleY = this.target.scaleX;
            break;
        }
        }

        ++this.time;
    }
}
