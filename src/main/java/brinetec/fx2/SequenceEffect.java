/*
 * Moves the map cursor from fromPoint to toPoint over half*2 updates, and swaps in the tile from
 * view when the frame count reaches half. Each update also calls owner.onEvent when an owner is
 * set. On the last update it finishes and reports index - 1 as an IntValue.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.dungeon.TileStep;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Point2;

// Moves the battle layer between two points and swaps in the new hero tile halfway.
public final class SequenceEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public Listener owner;

    public int index;

    public Point2 fromPoint;

    public Point2 toPoint;

    public int half;

    public int frame;

    public TileStep view;
 
    @Override
    public final void update() {

        if (this.finished) {
            return;
        }
        
        InputState.deactivate();

        // frame is advanced before use, so the first update already places the cursor at frame 1.
        // With half 5, the tile swaps on the fifth update and the effect finishes on the tenth.
        this.frame++;
        final int duration = this.half * 2;

        // Swap in the new hero tile halfway through.
        if (this.frame == this.half) {
            this.assets.gameState.seedState.mapBoard.cursor.tile = this.view.tile;
        } else if (this.frame >= duration) {
            this.finished = true;
            IntValue result = new IntValue();
            result.value = this.index - 1;
            this.callbackData = result;
        }

        // The position is still written on the finishing update, so the cursor ends exactly on
        // toPoint.
        this.assets.gameState.seedState.mapBoard.cursor.x = MathUtil.interpolate(this.frame, 0, this.fromPoint.x, duration, this.toPoint.x);
        this.assets.gameState.seedState.mapBoard.cursor.y = MathUtil.interpolate(this.frame, 0, this.fromPoint.y, duration, this.toPoint.y);

        if (this.owner != null) {
            this.owner.onEvent(null);
        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

    }

};
