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
 * A caravan under way is brought home at once for its price in gold, 1 a started minute of the
 * hour left (the Trade seed's clearCD, 60), shown (1429141) and taken on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TradeSpeedUpTest {
	@Test
	public void theCaravanComesHomeForItsPrice() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player with 70 gold who has done the trade's guide (10014) sends his caravan (as TradeCaravanTest)
			game.server.starting = account -> account.user.put("FBMoney", 70);
			game.startAfter("10014");
			TradeCaravanTest.openCaravan(game);
			game.step("tap 380 184");
			game.step("frames 60");
			// and opens it again while it is under way
			game.tapHint(5);
			game.frames(30);
			brinetec.activity.DailyTargetTest.tapRow(game, "sendTrade");
			game.frames(60);
			game.waitFor("\"tradeSubScreen\"");
			// its speed-up (32) asks the price of the hour left, and takes it once confirmed
			game.step("tap 165 184");
			String screen = game.waitFor("\"1429141 ");
			java.util.regex.Matcher price = java.util.regex.Pattern.compile("\"1429141 (\\d+)\"").matcher(screen);
			assertTrue(screen, price.find());
			// (a slow machine's minute gone by takes one off)
			assertTrue(screen, Integer.parseInt(price.group(1)) >= 59);
			game.step("tap 440 60");
			game.frames(40);
			JSONObject trade = game.server.accounts.get("player1").user.getJSONObject("trade");
			assertEquals(70 - Integer.parseInt(price.group(1)), game.server.accounts.get("player1").user.getInt("FBMoney"));
			assertTrue(trade.toString(), trade.getLong("endDate") <= System.currentTimeMillis() / 1000);
		} finally {
			game.stop();
		}
	}
}
