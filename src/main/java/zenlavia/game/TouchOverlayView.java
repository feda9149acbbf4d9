/*
 * Root layout that copies each touch event into InputState in layout coordinates before normal
 * dispatch, unless the pinch tracker consumes it, in which case input state is reset.
 */
package zenlavia.game;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import brinetec.location.PinchTracker;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.ScreenMetrics;
import brinetec.util.TouchPoint;

public final class TouchOverlayView extends FrameLayout {
	public TouchOverlayView(Context context) {
		super(context);
		setFocusable(true);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent motion) {

		if (PinchTracker.onTouchEvent(motion)) {
			InputState.resetState();
			return super.dispatchTouchEvent(motion);
		}

		ObjectList touches = new ObjectList();
		for (int index = motion.getPointerCount() - 1; index >= 0; index--) {
			int i = (int) (motion.getX(index));
			int j = (int) (motion.getY(index));
			float toX = ScreenMetrics.getLayoutWidth();
			float toY = ScreenMetrics.getLayoutHeight();

			// Scales screen pixels to layout units, e.g. x=800 on a 1080-wide screen with a
			// 540-wide layout gives 400.
			int pointX = (int) (i * toX / ScreenMetrics.getScreenWidth());
			int pointY = (int) (j * toY / ScreenMetrics.getScreenHeight());

			int id = motion.getPointerId(index);
			touches.add(new TouchPoint(id, pointX, pointY));
		}

		// The % 5 folds ACTION_POINTER_DOWN (5) into DOWN and ACTION_POINTER_UP (6) into UP, so
		// each gets the full pointer list, remaining pointers included.
		switch ((motion.getAction() & MotionEvent.ACTION_MASK) % 5) {
		case MotionEvent.ACTION_DOWN:
			InputState.setPoints(touches);
			break;

		case MotionEvent.ACTION_MOVE:
			InputState.updatePoints(touches);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			InputState.removePoints(touches);
			break;

		default:
			break;
		}

		return super.dispatchTouchEvent(motion);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
