/*
 * Moves the map grid cursor from one point to another over twice steps updates, calling the
 * optional listener after each move. When step equals steps, the cursor's tile switches to
 * source's tile. When step reaches 2×steps, the effect finishes with count minus one in an
 * IntValue. The cursor's x and y come from MathUtil.lerp of step over the range 0 to 2×steps.
 */
package brinetec.effect;

import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.fight2.LevelScreen;
import brinetec.map.TileRef;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Point2;

public final class ProgressStepper
extends Event
{
    public Point2 from;
    public Point2 to;
    public int count;
    public int steps;
    public int step;
    public Listener callback;
    public LevelScreen assets = (LevelScreen)ProgressStepper.nullElement;
    public TileRef source;
    
    @Override
    public final void update()
    {
        if (!finished)
        {
            InputState.deactivate();
            
            // step is raised before use, so the first update already uses step 1. With steps 5,
            // the tile switches on the fifth update and the effect finishes on the tenth. With
            // steps 0, the first update finishes at once and the tile never switches.
            step++;
            int i = steps * 2;
            // the focus cell switches halfway through the move
            if (step == steps) {
                assets.game.jowerState.mapGrid.cursor.tile = source.tile;
            } else if (step >= i) {
                finished = true;
                IntValue value = new IntValue();
                value.value = (count - 1);
                callbackData = value;
            }
            // These lines still run on the finishing update, so the cursor is last placed with
            // step equal to 2×steps.
            assets.game.jowerState.mapGrid.cursor.x = MathUtil.lerp(step, 0, from.x, i, to.x);
            assets.game.jowerState.mapGrid.cursor.y = MathUtil.lerp(step, 0, from.y, i, to.y);
            if (callback != null) {
                callback.onEvent(null);
            }
        }
    }
    
    @Override
    public final void draw(Canvas2 i) {}
}
