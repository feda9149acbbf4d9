package brinetec.rewardui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The weekly reward (scene rewardui2.RewardClaimScene, requests 9300 and 9301): the habitat's
 * expansion panel, short of coins, offers it while the player's week of rewards runs (the
 * player data's mywreward); the day's reward is claimed into the player's coins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WeeklyRewardTest {
	@Test
	public void claimsTheDaysReward() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			JSONObject user = game.server.accounts.get("player1").user;
			int money = user.getInt("money");
			confirmShortOfCoins(game);
			game.frames(90);
			String screen = game.waitFor("RewardClaimScene at 0,0 size 569x320");
			assertTrue(screen, screen.contains("RewardClaimScene at 0,0 size 569x320"));
			assertTrue(screen, screen.contains("#10 Header at 27,125 size 50x30 \"100\""));
			assertTrue(screen, screen.contains("#10 Header at 477,125 size 50x30 \"500\""));
			game.step("tap 285 260");
			game.frames(90);
			assertFalse(game.screen(), game.screen().contains("RewardClaimScene"));
			assertEquals(money + 100, user.getInt("money"));
			assertEquals(1, user.getJSONObject("mywreward").getInt("days"));
		} finally {
			game.stop();
		}
	}

	/**
	 * Gives player1's habitat its last level, an expansion dearer than his coins and the building
	 * (type 3005) that offers the expansion, signs in again, opens the habitat's
	 * expansion panel, asks to expand and confirms the dialog that coins are short.
	 */
	public static void confirmShortOfCoins(GameDriver game) throws Exception {
		game.server.accounts.get("player1").buildings.getJSONObject(1).put("bLevel", 3).put("exCost", 5000);
		game.build(3005);
		for (String step : new String[] {"drag 460 250 476 350", "drag 460 250 460 360", "tap 506 210", "frames 20",
				"tap 560 200", "frames 30", "tap 510 297", "frames 40", "tap 330 55", "frames 60"}) {
			game.step(step);
		}
		assertTrue(game.waitFor("\"969248\""), game.screen().contains("\"969248\""));
		game.step("tap 445 63");
	}
}
