/*
 * Plays the tmeffect_qianxiBox sprite a little below the layout center and carries a GridConfig to
 * its listener. init stores the listener, puts the config in callbackData, looks up the current
 * LevelScreen and loads the sprite. update waits for the sprite's assets, then places the sprite
 * and plays sound 58. Later updates tick the sprite until tick returns true.
 */
package brinetec.effect;

import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.fight2.LevelScreen;
import brinetec.graphics.Board;
import brinetec.map.GridConfig;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class QianxiBoxEffect
extends Event
{
    public int centerX;
    public int centerY;
    public int angle;
    public boolean started;
    
    public LevelScreen assets = (LevelScreen)QianxiBoxEffect.nullElement;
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
                    finished = true;
                }
            }
            else
            {
                if (!sprite.assets.isLoaded()) {
                    return;
                }
                sprite.setPosition(centerX, centerY);
                started = true;
                assets.game.sound.playEffect(58);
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
    
    public final void init(Listener callback, GridConfig config)
    {
        listener = callback;
        angle = 0;
        // callbackData is set here rather than when the effect ends, so the config reference
        // passed to init is the one left in place when the effect finishes.
        callbackData = config;
        GameState2 game = GameState2.getInstance();
        assets = ((LevelScreen)Scene.find(game.dialogLayer, game.cfgSlotJ, false));
        TextString effectName = new TextString("tmeffect_qianxiBox");
        sprite = assets.game.tileLayer.getDesc(effectName, null);
        // The position is the layout center moved 40 down. For example, 800 by 480 gives (400,
        // 280).
        centerX = ScreenMetrics.getLayoutWidth();
        centerX /= 2;
        centerY = ScreenMetrics.getLayoutHeight();
        centerY /= 2;
        centerY += 40;
    }
}
