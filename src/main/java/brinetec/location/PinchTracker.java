/*
 * Turns two-finger touches into a static pinch scale and copies it to InputState.suspended and
 * InputState.mode after each event. A second finger down starts a pinch at the current spacing,
 * moves set scale from the ratio of spacings, and an up, cancel or pointer-up ends the pinch.
 */
package brinetec.location;

import android.util.FloatMath;
import android.view.MotionEvent;

import brinetec.util.InputState;

public final class PinchTracker
{
  private static boolean pinching = false;
  private static boolean ready = true;
  private static int pointerCount = 0;
  // Pinch scale in fixed point, 10000 meaning 1.0
  private static int scale = 10000;
  private static float startDistance;

  private static void reset()
  {
    if (pinching)
    {
      pinching = false;
      scale = 10000;
    }
  }

  public static boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean bool = true;
    switch (0xFF & paramMotionEvent.getAction())
    {
    case 1:
    case 3:
    case 6:
      pointerCount = -1 + pointerCount;
      if (pinching)
      {
        reset();
        pinching = false;
        InputState.suspended = pinching;
        // reset has already put scale back to 10000, so ending a pinch publishes 10000 rather than
        // the last ratio.
        InputState.mode = scale;
        return bool;
      }
      break;
    case 2:
      if (pinching)
      {
        float f1 = spacing(paramMotionEvent);
        float f2 = f1 / startDistance;
        Math.abs(f1 - startDistance);
        // Fingers that start 200 pixels apart and reach 300 give a ratio of 1.5 and a scale of
        // 15000.
        scale = (int)(10000.0F * f2);
      }
      break;
    case 5:
      pinching = true;
      startDistance = spacing(paramMotionEvent);
      pointerCount = 2;
      ready = false;
      scale = 10000;
      break;
    default:
      break;
    }
    InputState.suspended = pinching;
    InputState.mode = scale;
    // After a pinch, events stay consumed until pointerCount reaches 0. The pointer-up that ends
    // the pinch leaves 1, and the final up leaves 0, which restores ready.
    if ((!pinching) && (!ready))
    {
      if (pointerCount <= 0)
      {
        ready = true;
        reset();
      }
    }
    else
    {
      bool = pinching;
    }
    return bool;
  }

  private static float spacing(MotionEvent paramMotionEvent)
  {
    float f = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
    float f1 = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
    return FloatMath.sqrt(f * f + f1 * f1);
  }
}
