/*
 * Plays an animation drawn at the map cursor's screen position, then reports its x and y fields as
 * a Point2 result. update waits for the board's trigger, plays sound 57 and marks the effect
 * started, then finishes when the board reports done. draw recomputes the cursor's screen position
 * every frame, so the animation follows the cursor if it moves.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.view.Event;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Point2;

// Plays an animation at the battle layer's position, then reports a point as its result.
public final class WinEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Board body = null;

    public boolean started;

    public int x;

    public int y;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        InputState.deactivate();

        if (this.started) {

            if (this.body.isDone()) {
                Point2 result = new Point2();
                result.x = this.x;
                result.y = this.y;
                this.callbackData = result;
                this.finished = true;
            }

        } else {

            // Waiting for the image to load.

            if (this.body.trigger.isReady()) {
                this.started = true;
                this.assets.gameState.sound.playEffect(57);
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

        if (!this.started) {
            return;
        }

        final int screenX = this.assets.mapState.shake.tileToScreenX(this.assets.gameState.seedState.mapBoard.cursor.x);
        final int screenY = this.assets.mapState.shake.tileToScreenY(this.assets.gameState.seedState.mapBoard.cursor.y);

        // The cursor's screen position is passed to draw as the offset instead of being set on the
        // board.
        this.body.draw(canvas, screenX, screenY);

    }

};
