/*
 * Sends real MotionEvents through a TouchOverlayView built on the Robolectric application and
 * reads the result from InputState's static calls. Every event is followed by InputState.update,
 * and setUp fixes the screen size and clears InputState before each test.
 */
package brinetec.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenlavia.game.TouchOverlayView;

/**
 * Touches reach InputState through the overlay view as TouchPoints in layout units; a short
 * press and release is a click, a move of more than 8 units a drag.
 */
@RunWith(RobolectricTestRunner.class)
public class InputStateTouchTest {
    TouchOverlayView view;

    @Before
    public void setUp() {
        ScreenMetrics.setScreenSize(800, 480);
        // InputState is reached through static calls, so without this a press left by one test
        // would carry into the next.
        InputState.resetState();
        view = new TouchOverlayView(RuntimeEnvironment.getApplication());
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Recycled only after dispatch, since recycling hands the event back to MotionEvent's
        // pool.
        e.recycle();
    }

    @Test
    public void pressAndReleaseInPlaceIsAClick() {
        touch(MotionEvent.ACTION_DOWN, 300, 240);
        InputState.update();
        touch(MotionEvent.ACTION_UP, 300, 240);
        InputState.update();
        assertTrue(InputState.isClicked());
        assertFalse(InputState.isDragged());
    }

    @Test
    public void movingTheFingerIsADragNotAClick() {
        touch(MotionEvent.ACTION_DOWN, 300, 240);
        InputState.update();
        // 60 pixels on an 800-wide screen is about 40 layout units (534 across), well past the
        // 8-unit limit.
        touch(MotionEvent.ACTION_MOVE, 360, 240);
        InputState.update();
        assertTrue(InputState.isDragged());
        touch(MotionEvent.ACTION_UP, 360, 240);
        InputState.update();
        assertFalse(InputState.isClicked());
    }
}
