/*
 * Moves a sprite along three legs and then holds it. The sprite first rises from the from point to
 * 60 pixels above the target height over 3 ticks, then slides across to the target x at that
 * height over 5 ticks, then drops onto the target over 3 ticks. Phase 3 waits duration ticks and
 * closes the sprite's container. Each leg sets nextPhase on the update after its last step, so
 * that update leaves the sprite where it is.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class SpritePathTask extends Event
{
    public int score;
    public int offsetX;
    public int offsetY;
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
    public int tick;
    public int phase;
    public int nextPhase;
    public int duration;
    public Container onFinished;
    public Layout sprite;
    public Button2 label;

    @Override
    public void render(Canvas2 canvas)
    {
        if(label != null && !label.visible && label.image.resource.isLoaded())
        {
            label.visible = true;
            label.image.play(1, 0);
        }
        sprite.draw(canvas);
    }

    @Override
    public void update()
    {
        if(done)
            return;
        InputState.deactivate();
        if(nextPhase != -1)
        {
            phase = nextPhase;
            nextPhase = -1;
            tick = 0;
        }
        switch(phase)
        {
        case 0:
            // Ticks 0 to 3 draw the rise, and tick 4 only asks for phase 1. The x value stays at
            // fromX during the rise.
            if(tick <= 3)
            {
                // The path travels at 60 pixels above the target height until the last leg.
                int arcY = toY - 60;
                int x = MathUtil.lerp(tick, 0, fromX, 3, fromX);
                int y = MathUtil.lerp(tick, 0, fromY, 3, arcY);
                // Coordinates are stored as short, so values outside the short range wrap.
                sprite.x = (short)(x - sprite.width / 2);
                sprite.y = (short)(y - sprite.height / 2);
            } else
            {
                nextPhase = 1;
            }
            break;

        case 1:
            if(tick <= 5)
            {
                int arcY = toY - 60;
                // Moves horizontally from fromX to toX across ticks 0 to 5 at a fixed height.
                int x = MathUtil.lerp(tick, 0, fromX, 5, toX);
                int y = MathUtil.lerp(tick, 0, arcY, 5, arcY);
                sprite.x = (short)(x - sprite.width / 2);
                sprite.y = (short)(y - sprite.height / 2);
            } else
            {
                nextPhase = 2;
            }
            break;

        case 2:
            if(tick <= 3)
            {
                int arcY = toY - 60;
                int x = MathUtil.lerp(tick, 0, toX, 3, toX);
                // The final leg drops straight down from the travel height to toY.
                int y = MathUtil.lerp(tick, 0, arcY, 3, toY);
                sprite.x = (short)(x - sprite.width / 2);
                sprite.y = (short)(y - sprite.height / 2);
            } else
            {
                nextPhase = 3;
            }
            break;

        case 3:
            // With duration 0 this ends on the first update of phase 3.
            if(tick >= duration)
            {
                done = true;
                if(onFinished != null)
                    onFinished.close();
            }
            break;
        }
        tick++;
    }
}
