/*
 * Opens the gold trade with 1 paid currency, below the 2 the first trade asks, and taps trade. It
 * checks that message 922066 shows while FBMoney and the used trade count stay as they were.
 */
package brinetec.goldtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A gold trade the player can't pay for shows the game's message and changes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoldTradeTooDearTest {
	@Test
	public void refusesWithoutTheCurrency() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = GoldTradeTest.openTrade(game, 1);
			game.step("tap 120 40");
			assertTrue(game.waitFor("\"922066\""), game.screen().contains("\"922066\""));
			game.frames(30);
			assertEquals(1, user.getInt("FBMoney"));
			// optInt gives 0 when the key is absent, so a trade count never written also passes.
			assertEquals(0, user.optInt("usedGoldTTimes"));
		} finally {
			game.stop();
		}
	}
}
