package brinetec.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.SystemClock;
import android.view.MotionEvent;
import brinetec.config.GameState2;
import brinetec.util.ScreenMetrics;
import brinetec.view.View2;
import brinetec.base.AppBase;
import zenlavia.game.GameDriver;

/**
 * Moving a building: the ring's edit entry (8) picks the field up, a drag carries it, and the
 * confirm entry (0) puts it down there, on the map and in the stand-in's village, shaking the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildingMoveTest {
	@Test
	public void movesTheFieldFromItsRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350", "drag 470 200 544 200",
					// the field below the village's right-hand entries (the guild fight's too while its window is open)
					"drag 300 200 300 300",
					"tap 510 250", "frames 20", "tap 450 250", "frames 20", "drag 510 250 560 280", "frames 20"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("CarouselView at 400,140"), game.screen().contains("CarouselView at 400,140"));
			GameState2 state = GameState2.getInstance();
			View2 map = state.dialogLayer.getChildView(state.farmWorldViewName, true).parent;
			int y = map.y;
			// The confirm (420,220) tapped by hand, to read the map's place after each frame: the building
			// put down shakes the village (BobEffect, the island's spawnEffect), the map bobbing 2 down and
			// up, and ending where it stood.
			touch(MotionEvent.ACTION_DOWN, 420, 220);
			game.frames(2);
			touch(MotionEvent.ACTION_UP, 420, 220);
			List<Integer> ys = new ArrayList<>();
			for (int f = 0; f < 12; f++) {
				game.frames(1);
				ys.add(map.y - y);
			}
			assertTrue(ys.toString(), ys.contains(2));
			assertEquals(ys.toString(), 0, (int) ys.get(ys.size() - 1));
			game.frames(38);
			assertEquals("12,11", game.server.accounts.get("player1").buildings.getJSONObject(0).getString("coordinate"));
			Building field = (Building) GameState2.getInstance().buildingState.buildings.get(0);
			assertEquals(12, field.x);
			assertEquals(11, field.y);
		} finally {
			game.stop();
		}
	}

	private static void touch(int action, int x, int y) {
		float px = x * (float) ScreenMetrics.getScreenWidth() / ScreenMetrics.getLayoutWidth();
		float py = y * (float) ScreenMetrics.getScreenHeight() / ScreenMetrics.getLayoutHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		AppBase.rootLayout.dispatchTouchEvent(e);
		e.recycle();
	}
}
