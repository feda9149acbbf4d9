/*
 * Plays the tmeffect_qianxiBoss sprite at the layout center, choosing its action and sounds by
 * level. init computes the center from the layout size, looks up the current LevelScreen and loads
 * the sprite from its tileLayer. The first update after the sprite's assets load plays sound 54
 * when level is above 0 and 52 otherwise, then places the sprite and starts action level. Later
 * updates tick the sprite until tick returns true.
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
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class QianxiBossEffect
extends Event
{
    public int level;
    public int centerX;
    public int centerY;
    public boolean started;
    public GameState2 game = (GameState2)QianxiBossEffect.nullElement;
    public LevelScreen assets = (LevelScreen)QianxiBossEffect.nullElement;
    public Board sprite = null;
    
    @Override
    public final void update()
    {
        if (!finished)
        {
            InputState.deactivate();
            if (started)
            {
                if (sprite.tick()) {
                    finished = true;
                } else if ((level > 0) && (sprite.frame == 12)) {
                    game.sound.playEffect(52);
                }
            }
            else
            {
                if (!sprite.assets.isLoaded()) {
                    return;
                }
                
                if (level > 0) {
                    game.sound.playEffect(54);
                } else {
                    game.sound.playEffect(52);
                }
                sprite.setPosition(centerX, centerY);
                started = true;
                sprite.setAction(level);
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
    
    public final void init(Listener callback, int effectLevel)
    {
    	// The center is half the layout size. For example, 800 by 480 gives (400, 240).
    	int i = ScreenMetrics.getLayoutWidth();
        int j = i / 2;
        i = ScreenMetrics.getLayoutHeight();
        int k = i / 2;
        
        listener = callback;
        level = effectLevel;
        // update uses the game and sprite set here, so init must run before the first update.
        game = GameState2.getInstance();
        assets = ((LevelScreen)Scene.find(game.dialogLayer, game.cfgSlotJ, false));
        TextString effectName = new TextString("tmeffect_qianxiBoss");
        sprite = assets.game.tileLayer.getDesc(effectName, null);
        centerX = j;
        centerY = k;
    }
}
