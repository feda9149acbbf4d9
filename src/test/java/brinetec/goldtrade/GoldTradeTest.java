package brinetec.goldtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The daily target's gold trade row opens the gold trade: a trade spends the paid currency the
 * trade count asks (2 for the first) and takes one of the VIP level's trades.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoldTradeTest {
	@Test
	public void aTradeSpendsTheCurrencyAndATrade() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = GoldTradeTest.openTrade(game, 10);
			game.step("tap 120 40");
			game.frames(30);
			assertEquals(8, user.getInt("FBMoney"));
			assertEquals(1, user.getInt("usedGoldTTimes"));
			assertEquals(8, GameState2.getInstance().getCounter(0));
		} finally {
			game.stop();
		}
	}

	/**
	 * Logs in with a VIP 1 player who has done the gold trade's guide (10013), holding the given paid
	 * currency, and opens the gold trade.
	 */
	static JSONObject openTrade(GameDriver game, int fbMoney) throws Exception {
		game.server.starting = account -> account.user.put("vipLevel", 1).put("FBMoney", fbMoney);
		game.startAfter("10013");
		JSONObject user = game.server.accounts.get("player1").user;
		// The guide's reward unlocks the daily target; its list then holds the gold trade.
		game.step("tap 30 130");
		game.step("tap 165 70");
		game.frames(20);
		game.step("tap 475 250");
		game.frames(150);
		game.tapHint(5);
		brinetec.activity.DailyTargetTest.tapRow(game, "goldTrade");
		game.frames(30);
		assertTrue(game.waitFor("VillageTradeScreen"), game.screen().contains("VillageTradeScreen"));
		return user;
	}
}
