package brinetec.rewardui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The daily spending reward, from the village's hint (26) after its settlement: the days list what
 * was spent, and the claim gives back RewardRate (10) percent of it, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ShoppingRewardTest {
	@Test
	public void givesBackAPartOfTheSpending() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.setDayTime(12 * 3600);
			int noon = (int) (System.currentTimeMillis() / 1000L) + GameServer.clockShift;
			// The window opened at its seed hour (12:26:40) the day before the stand-in's first day; its
			// settlement ends five days later: an hour after it.
			GameServer.setDayTime(13 * 3600 + 30 * 60);
			GameServer.clockShift += 4 * 86400;
			game.server.starting = account -> account.user.put("shoppingLog", new JSONArray().put(new JSONObject().put("dateline", noon)
				.put("tradeFBAMT", -300).put("shopDesc", "goldTrade").put("FBbalance", 0)));
			game.play("src/test/resources/play/start.txt");
			GameServer.Account player = game.server.accounts.get("player1");
			int fb = player.user.optInt("FBMoney");
			game.tapHint(26);
			// the days' spending comes with the screen's request
			for (int f = 0; f < 600 && brinetec.config.GameState2.getInstance().seedData.getTotalAmount() == 0; f += 10) {
				game.frames(10);
			}
			game.frames(30);
			game.step("tap 380 254");
			for (int f = 0; f < 600 && player.user.optInt("FBMoney") == fb; f += 10) {
				game.frames(10);
			}
			game.frames(30);
			String screen = game.screen();
			// 300 spent on the window's second day: 30 back, with the claim's text (1354965)
			assertEquals(fb + 30, player.user.getInt("FBMoney"));
			assertTrue(player.user.getInt("shoppingReward") > 0);
			assertTrue(screen, screen.contains("\"1354965\""));
			assertEquals(fb + 30, brinetec.config.GameState2.getInstance().playerData.currencies.get(0));
		} finally {
			game.stop();
		}
	}
}
