package brinetec.battle6;

import brinetec.dungeon.MapBoard;
import brinetec.dungeon.TileStep;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.view.Event;
import brinetec.view.Listener;

/**
 * Walks the treasure map cursor one cell, from one screen point to the next in speed * 2 frames.
 * Halfway the cursor enters the target tile. At the end callback gets the steps still left (one
 * fewer than given) and arriveCallback is told that the cursor arrived.
 */
public final class CursorMoveEffect extends Event {
    public MapScene scene = (MapScene) CursorMoveEffect.nullElement;
    public Listener arriveCallback;
    public TileStep target;
    public int steps;
    public int speed;
    public Point2 from;
    public Point2 to;

    @Override
    public final void update() {
        if (finished) {
            return;
        }
        InputState.deactivate();
        frame++;
        int total = speed * 2;
        MapBoard board = scene.gameState.seedState.mapBoard;
        if (frame == speed) {
            board.cursor.tile = target.tile;
        }
        board.cursor.setPosition(MathUtil.lerp(frame, 0, from.x, total, to.x),
                MathUtil.lerp(frame, 0, from.y, total, to.y));
        if (frame >= total) {
            finished = true;
            IntValue left = new IntValue();
            left.value = steps - 1;
            callbackData = left;
            if (arriveCallback != null) {
                arriveCallback.fire(null);
            }
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {}
}
