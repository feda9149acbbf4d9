package brinetec.village30;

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
 * The village's shop exchange hint (kind 32) opens the yellow gems' exchange (its terms from the
 * Yellow seed's ExchangeFB); its confirm exchanges all the gems for the paid currency on both sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class YellowExchangeTest {
	@Test
	public void exchangesTheYellowGems() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = open(game, 30);
			game.step("tap 57 64");
			// the message rests at 118,44 for a while, then slides up as it fades
			assertTrue(game.waitFor("#1 CardSprite at 118,44 size 105x38 \"1493304\""), game.screen().contains("#1 CardSprite at 118,44 size 105x38 \"1493304\""));
			assertEquals(0, user.getInt("Yellow"));
			assertEquals(30, user.getInt("FBMoney"));
			assertEquals(30, GameState2.getInstance().getCounter(0));
			assertEquals(0, GameState2.getInstance().getGems());
		} finally {
			game.stop();
		}
	}

	/** Logs in with the yellow gems and taps the hint. */
	static JSONObject open(GameDriver game, int yellow) throws Exception {
		game.server.starting = account -> account.user.put("Yellow", yellow);
		game.play("src/test/resources/play/start.txt");
		JSONObject user = game.server.accounts.get("player1").user;
		game.tapHint(32);
		game.frames(30);
		assertTrue(game.waitFor("#58 Button at 5,45 size 105x38 (tap)"), game.screen().contains("#58 Button at 5,45 size 105x38 (tap)"));
		return user;
	}
}
