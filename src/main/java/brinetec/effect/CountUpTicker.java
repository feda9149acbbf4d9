/*
 * Animates the alpha of the level's UI scene from one value to another, and has no drawing of its
 * own. init stores from and to with a fixed 10 steps. Each update computes a value with
 * MathUtil.lerp for the current step and writes it back into uiScene.alpha through
 * Canvas2.withAlpha.
 */
package brinetec.effect;

import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.fight2.LevelScreen;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

public final class CountUpTicker
extends Event
{
    public int steps;
    public int startValue;
    public int endValue;
    public int step;
    
    public LevelScreen assets = (LevelScreen)CountUpTicker.nullElement;
    
    @Override
    public final void update()
    {
        if (!finished)
        {
            InputState.deactivate();
    
            int alpha = MathUtil.lerp(step, 0, startValue, steps, endValue);
            assets.map.uiScene.alpha = Canvas2.withAlpha(assets.map.uiScene.alpha, alpha);
    
            step++;
            // With steps 10, step takes the values 0 through 10 across updates. The test passes
            // once step reaches 11, so the last computed value uses step 10.
            if (step > steps) {
                finished = true;
            }
        }
    }
    
    @Override
    public final void draw(Canvas2 i) {}
    
    public final void init(int from, int to)
    {
        listener = null;
        steps = 10;
        startValue = from;
        endValue = to;
        GameState2 game = GameState2.getInstance();
        assets = ((LevelScreen)Scene.find(game.dialogLayer, game.cfgSlotJ, false));
        step = 0;
    }
}
