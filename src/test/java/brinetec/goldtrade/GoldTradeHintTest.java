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
 * The village's gold trade hint (kind 2, listed while the VIP level leaves a trade today) opens
 * the gold trade, where a trade is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoldTradeHintTest {
	@Test
	public void theHintOpensTheGoldTrade() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has done the gold trade's guide (10013), at VIP level 1 with 10 gold
			game.server.starting = account -> account.user.put("vipLevel", 1).put("FBMoney", 10);
			game.startAfter("10013");
			JSONObject user = game.server.accounts.get("player1").user;
			GameState2 state = GameState2.getInstance();
			game.tapHint(2);
			game.frames(30);
			assertTrue(game.waitFor("VillageTradeScreen"), game.screen().contains("VillageTradeScreen"));
			game.step("tap 120 40");
			game.frames(30);
			assertEquals(8, user.getInt("FBMoney"));
		} finally {
			game.stop();
		}
	}
}
