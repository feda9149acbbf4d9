/*
 * Plays a sprite once at posX, posY and finishes when the animation ends. Its fields are set
 * directly by whoever creates it. update waits for the sprite's assets, places the sprite on the
 * first loaded update, and then ticks it until tick returns true. Unlike the other effects here,
 * it does not call InputState.deactivate.
 */
package brinetec.effect;

import brinetec.view.Event;
import brinetec.fight2.LevelScreen;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;

public final class DelayedEffect
extends Event
{
    public LevelScreen assets = (LevelScreen)DelayedEffect.nullElement;
	public Board sprite = null;
	
    public int posX;
    public int posY;
    public boolean started;
    
    @Override
    public final void update()
    {
    	if (!finished)
        {
            if (started)
            {
            	if (sprite.tick()) {
                    finished = true;
                }
            }
            else
            {
                if (!sprite.assets.isLoaded()) {
                    return;
                }
                sprite.setPosition(posX, posY);
                started = true;
            }
        }
    }
    
    @Override
    public final void draw(Canvas2 i)
    {
        if (started) {
        	sprite.draw(i, 0, 0);
        }
    }
}
