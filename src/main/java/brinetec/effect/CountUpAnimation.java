/*
 * Fades a skill's targetA out and then removes the skill. init stores the skill, a range from 255
 * to 0 over 10 steps, and the current LevelScreen. Each update passes the current step to
 * MathUtil.lerp and applies the result to the target's tint through Canvas2.withAlpha, based on
 * the UI scene's alpha. After the last step it removes the skill, clears the map's selected unit
 * and finishes.
 */
package brinetec.effect;

import brinetec.action2.BaseSkill;
import brinetec.config.GameState2;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.fight2.LevelScreen;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

public final class CountUpAnimation
extends Event
{
    public int steps;
    public int startValue;
    public int endValue;
    public int step;
    
    public BaseSkill target;
    public LevelScreen assets = (LevelScreen)CountUpAnimation.nullElement;
    
    @Override
    public final void update()
    {
        if (!finished)
        {
            InputState.deactivate();
            
            int alpha = MathUtil.lerp(step, 0, startValue, steps, endValue);
            target.targetA.tint = Canvas2.withAlpha(assets.map.uiScene.alpha, alpha);
            
            step++;
            // step runs from 0 through 10 before this test passes. The update with step 10 raises
            // it to 11, so there are 11 tint updates and the last one passes a step equal to
            // steps.
            if (step > steps)
            {
                // Once faded out, the skill is removed and the view's selection is cleared.
                BaseSkill.remove(target);
                assets.map.selectedUnit = null;
                finished = true;
            }
        }
    }
    
    @Override
    public final void draw(Canvas2 i) {}
    
    public final void init(BaseSkill skill)
    {
        // No listener is set, so the fade runs without a callback target.
        listener = null;
        target = skill;
        steps = 10;
        startValue = 255;
        endValue = 0;
        GameState2 game = GameState2.getInstance();
        assets = ((LevelScreen)Scene.find(game.dialogLayer, game.cfgSlotJ, false));
        step = 0;
    }
}
