/*
 * Moves a sprite from a start point to an end point, optionally spinning it. Its fields are set
 * directly by whoever creates it. The first update after the sprite's assets load sets the anchor
 * and the start position. Each later update places the sprite at MathUtil.lerp's result for the
 * current step and adds 100000 to its rotation when cyclic. The effect finishes on the update
 * where step equals steps.
 */
package brinetec.effect;

import brinetec.view.Event;
import brinetec.fight2.LevelScreen;
import brinetec.graphics.Board;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;

public final class TimeOfDayRotator
        extends Event
{
  public LevelScreen assets = (LevelScreen)TimeOfDayRotator.nullElement;
  public Board sprite = null;

  public int initialX;
  public int initialY;
  public int startX;
  public int startY;
  public int endX;
  public int endY;
  public int steps;
  public int step;
  public boolean cyclic;
  public boolean started;

  @Override
  public final void update()
  {
    if (!finished)
    {
      InputState.deactivate();
      if (started)
      {
        int i = MathUtil.lerp(step, 0, startX, steps, endX);
        int j = MathUtil.lerp(step, 0, startY, steps, endY);
        sprite.setPosition(i, j);
        if (cyclic)
        {
          // keep the rotation within one full turn
          sprite.rotation += 100000;
          // Only one wrap is applied per update. A rotation that is already more than one turn out
          // of range is pulled back by just one turn.
          if (sprite.rotation >= 3600000) {
            sprite.rotation -= 3600000;
          } else if (sprite.rotation < 0) {
            sprite.rotation += 3600000;
          }
        }
        // The check runs before the increment, so with steps 10 the sprite is placed for steps 0
        // through 10. That makes eleven moving updates after the start update.
        if (step == steps)
        {
          finished = true;
        }
        step += 1;
      }
      else
      {
        if (!sprite.assets.isLoaded()) {
          return;
        }
        started = true;
        sprite.setAnchor(initialX, initialY);
        sprite.setPosition(startX, startY);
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
