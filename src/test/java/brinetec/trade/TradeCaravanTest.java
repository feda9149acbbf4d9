package brinetec.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The daily target's caravan row (113) opens the trade caravan; sending it starts the trade on the
 * stand-in (no longer awarded, back at TradeTime) and the game returns to the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TradeCaravanTest {
	@Test
	public void sendingTheCaravanStartsATradeAndReturnsToTheVillage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has done the trade's guide (10014)
			game.startAfter("10014");
			String opened = openCaravan(game);
			assertTrue(opened, opened.contains("\"tradeSubScreen\""));
			game.step("tap 380 184");
			game.step("frames 60");
			String screen = game.screen();
			assertTrue(screen, !screen.contains("tradeSubScreen") && screen.contains("\"menuView\""));
			JSONObject trade = game.server.accounts.get("player1").user.getJSONObject("trade");
			assertEquals(0, trade.getInt("isAward"));
			assertTrue(trade.getLong("endDate") > System.currentTimeMillis() / 1000);
		} finally {
			game.stop();
		}
	}

	/** The guide's reward unlocks the daily target; its list then holds the caravan, which the row opens. */
	static String openCaravan(GameDriver game) throws Exception {
		for (String step : new String[] {"tap 30 130", "tap 165 70", "frames 20", "tap 475 250", "frames 150"}) {
			game.step(step);
		}
		game.tapHint(5);
		game.frames(30);
		brinetec.activity.DailyTargetTest.tapRow(game, "sendTrade");
		game.frames(60);
		return game.waitFor("\"tradeSubScreen\"");
	}
}
