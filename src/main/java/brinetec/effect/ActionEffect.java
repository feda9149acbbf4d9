/*
 * Plays a one-shot sprite animation at a fixed position, optionally with a sound. init stores the
 * listener, sprite, position and sound id, and looks up the current LevelScreen. update waits
 * until the sprite's assets load, then places the sprite, plays the sound and starts action frame.
 * On each later update it ticks the sprite until tick returns true, which sets finished. draw
 * paints nothing until that start step has run.
 */
package brinetec.effect;

import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.fight2.LevelScreen;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;

public final class ActionEffect
extends Event
{
    public int frame;
    public int posX;
    public int posY;
    public int soundId;
    public boolean started;
    public LevelScreen assets = (LevelScreen)ActionEffect.nullElement;
    public Board sprite = null;
    
    @Override
    public final void update()
    {
        if (!finished)
        {
            InputState.deactivate();
            if (started)
            {
                // Once tick returns true and finished is set, the outer finished check skips the
                // whole body, so the sprite is not ticked again.
                if (sprite.tick()) {
                    finished = true;
                }
            }
            else
            {
                // Returning here leaves started false, so the start step is retried on each update
                // until the assets report loaded.
                if (!sprite.assets.isLoaded()) {
                    return;
                }
                // a negative id means no sound
                if (soundId >= 0) {
                    GameState2.getInstance().sound.playEffect(soundId);
                }
                sprite.setPosition(posX, posY);
                started = true;
                // frame is set to 0 by init, so the sprite starts action 0 unless a caller changes
                // frame between init and the first loaded update.
                sprite.setAction(frame);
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
    
    public final void init(Listener callback, Board effectSprite, int x, int y, int sound)
    {
        listener = callback;
        sprite = effectSprite;
        frame = 0;
        soundId = sound;
        GameState2 game = GameState2.getInstance();
        assets = ((LevelScreen)Scene.find(game.dialogLayer, game.cfgSlotJ, false));
        posX = x;
        posY = y;
    }
}
