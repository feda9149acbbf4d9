package brinetec.rewardui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The weekly reward's gate (expansion.ConfirmAction reads payment.available): a day of the week
 * missed ends it, and the expansion panel short of coins then only says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WeeklyRewardMissedTest {
	@Test
	public void aMissedDayEndsTheWeek() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			JSONObject run = game.server.accounts.get("player1").user.getJSONObject("mywreward");
			run.put("startTime", run.getInt("startTime") - 2 * 86400);
			WeeklyRewardTest.confirmShortOfCoins(game);
			game.frames(10);
			String screen = game.waitFor("922035");
			assertTrue(screen, screen.contains("922035"));
			assertFalse(screen, screen.contains("RewardClaimScene"));
			assertFalse(screen, screen.contains("FightScene"));
		} finally {
			game.stop();
		}
	}
}
