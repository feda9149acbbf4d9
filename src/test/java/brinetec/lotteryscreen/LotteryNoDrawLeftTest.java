/*
 * Spends the day's draw through LotteryTest.open and a pick, then leaves and comes back through
 * the daily target's dayLottery row. It expects the notice there and no MissionView.
 */
package brinetec.lotteryscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.activity.DailyTargetTest;
import zenlavia.game.GameDriver;

/** Once the VIP row's draws of the day are used, the daily target's lottery row shows its notice (1012289) instead of the lottery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LotteryNoDrawLeftTest {
	@Test
	public void theRowRefusesWithNoDrawLeft() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = LotteryTest.open(game);
			game.step("tap 60 80");
			// The remaining-draws label (#8) reading 0 marks the draw as done; the server's
			// usedDayLTimes count is then checked to be 1.
			for (int f = 0; f < 600 && !game.screen().contains("#8 Label at 110,5 size 110x30 \"0\""); f += 10) {
				game.frames(10);
			}
			assertEquals(1, user.getInt("usedDayLTimes"));
			game.step("tap 50 20");
			game.frames(60);
			game.tapHint(5);
			DailyTargetTest.tapRow(game, "dayLottery");
			// Polls in 10-frame slices for up to 300 frames; waitFor then reads the screen again
			// for the notice.
			for (int f = 0; f < 300 && !game.screen().contains("\"1012289\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("\"1012289\""), game.screen().contains("\"1012289\""));
			// The refusal must leave the lottery closed, not open it as well.
			assertFalse(game.screen(), game.screen().contains("MissionView"));
		} finally {
			game.stop();
		}
	}
}
