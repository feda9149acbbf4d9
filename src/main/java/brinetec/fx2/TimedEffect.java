/*
 * Plays a board once at startX, startY. update waits for the board's trigger, places the board and
 * marks it started, then finishes when the board reports done. DailyBoxStarEffect fills in sprite,
 * body and the start point before queueing one.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;

public final class TimedEffect extends Event {

    public MapScene sprite = (MapScene)nullElement;

    public Board body = null;

    public boolean started;

    public int startX;

    public int startY;

    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        if (!this.started) {
            if (this.body.trigger.isReady()) {
                this.body.setPosition(this.startX, this.startY);
                this.started = true;
            }
            // The start update returns without checking isDone, so finishing takes at least one
            // more update.
            return;
        }

        if (this.body.isDone()) {
            this.finished = true;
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
