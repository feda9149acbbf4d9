/*
 * Plays a sprite at the map grid cursor and, when it ends, reports the stored target point. update
 * waits for the sprite's assets, plays sound effect 57 once, and then ticks the sprite on later
 * updates. When tick returns true, it packs targetX and targetY into a new Point2 as callbackData
 * and sets finished.
 */
package brinetec.effect;

import brinetec.view.Event;
import brinetec.fight2.LevelScreen;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Point2;

public final class BoxEffect
extends Event
{
    public boolean started;
    public int targetX;
    public int targetY;
    public LevelScreen assets = (LevelScreen)BoxEffect.nullElement;
    public Board sprite = null;
    
    @Override
    public final void update()
    {
        if (!finished)
        {
            InputState.deactivate();
            if (started)
            {
                if (sprite.tick())
                {
                    Point2 target = new Point2();
                    target.x = targetX;
                    target.y = targetY;
                    // callbackData is filled before finished is set, so whatever reads the
                    // finished effect finds the point already in place.
                    callbackData = target;
                    finished = true;
                }
            }
            else
            {
                if (!sprite.assets.isLoaded()) {
                    return;
                }
                started = true;
                assets.game.sound.playEffect(57);
            }
        }
    }
    
    @Override
    public final void draw(Canvas2 i)
    {
        // The cursor position is read on every draw, so the sprite follows the cursor if it moves
        // while the effect plays.
        if (started)
        {
            // drawn at the grid focus, converted to screen coordinates
            int x = assets.map.camera.toScreenX(assets.game.jowerState.mapGrid.cursor.x);
            int y = assets.map.camera.toScreenY(assets.game.jowerState.mapGrid.cursor.y);
            sprite.draw(i, x, y);
        }
    }
}
