/*
 * Scrolls a BattleView toward a point derived from the layout center and two offsets. init records
 * the view, the camera anchor, the offsets, a start position taken from the view's x and y, and a
 * duration of 10 frames. Each update recomputes and clamps the target, gets the position for the
 * current frame from MathUtil.lerp between start and target, and scrolls there. It finishes and
 * reports targetId, set to -1 by init, as an IntValue.
 */
package brinetec.effect;

import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.effects.FrameAnimation;
import brinetec.fight2.BattleCamera;
import brinetec.fight2.BattleView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.Point2;
import brinetec.util.ScreenMetrics;

public final class PositionTween
        extends FrameAnimation
{
  public BattleCamera anchor;
  public BattleView map = (BattleView)PositionTween.nullElement;

  public int startX;
  public int startY;
  public int x;
  public int y;

  public int offsetX;
  public int offsetY;

  public int targetId;

  @Override
  public final void update()
  {
    if (!finished)
    {
      InputState.deactivate();
      // The target is half the layout size minus the offsets kept in offsetX and offsetY. For
      // example, 800 by 480 with offsets 100 and 40 gives (300, 200) before clamping.
      x = ScreenMetrics.getLayoutWidth() / 2 - offsetX + 0;
      y = ScreenMetrics.getLayoutHeight() / 2 - offsetY + 0;
      // The target is recomputed and clamped on every update, so a change in layout size during
      // the tween moves the end point.
      Point2 target = map.clampViewport(x, y);
      x = target.x;
      y = target.y;
      int i = MathUtil.lerp(frame, phase, startX, duration, x);
      int j = MathUtil.lerp(frame, phase, startY, duration, y);
      map.scrollTo(i, j);
      boolean done = false;
      // frame is only incremented when it has not reached duration. With duration 10, the tween
      // ends no later than the eleventh update, when frame equals 10.
      if (frame == duration)
      {
        done = true;
      }
      else
      {
        // Reaching the clamped target early also ends the tween, for example on the first update
        // when the view already sits at the target.
        if ((i == x) && (j == y)) {
          done = true;
        }
        frame += 1;
      }
      if (done)
      {
        IntValue value = new IntValue();
        value.value = targetId;
        callbackData = value;
        finished = true;
      }
    }
  }

  @Override
  public final void draw(Canvas2 i) {}

  public final void init(Listener callback, View2 target, BattleCamera camera, int offsetX, int offsetY)
  {
    listener = callback;
    map = ((BattleView)target);
    anchor = camera;
    frame = 0;
    phase = 0;
    duration = 10;
    targetId = -1;
    startX = target.x;
    startY = target.y;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }
}
