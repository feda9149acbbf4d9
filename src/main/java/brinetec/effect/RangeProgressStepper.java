/*
 * Moves the map grid cursor from one point to another over twice steps updates, calling the
 * optional listener after each move. At the halfway update, the cursor's tile becomes whatever
 * tileAt returns for region's offset and stride. At 2×steps the effect finishes without setting
 * callback data.
 */
package brinetec.effect;

import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.fight2.GridLayout;
import brinetec.fight2.LevelScreen;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Point2;

public final class RangeProgressStepper
extends Event
{
    public Point2 from;
    public Point2 to;
    public int steps;
    public int step;
    public Listener callback;
    public LevelScreen assets = (LevelScreen)RangeProgressStepper.nullElement;
    public GridLayout region;
    
    @Override
    public final void update()
    {
        if (!finished)
        {
            InputState.deactivate();
    
            // With steps 4, the tile changes on the fourth update and the effect finishes on the
            // eighth. The cursor is still moved on that last update.
            step++;
            int i = steps * 2;
            // the focus cell switches halfway through the move
            if (step == steps) {
                assets.game.jowerState.mapGrid.cursor.tile = assets.game.jowerState.mapGrid.tileAt(region.offset, region.stride);
            } else if (step >= i) {
                finished = true;
            }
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
