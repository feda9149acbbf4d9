package brinetec.screen7;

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
 * The security code's row sets the code: its form takes the code twice and the phone (on the
 * number pad); the stand-in keeps them and the row shows the code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SecurityCodeSetTest {
	@Test
	public void setsTheCode() throws Exception {
		GameDriver game = new GameDriver();
		try {
			SecurityCodeTest.openTab(game);
			for (String step : new String[] {"tap 470 105", "frames 60", "tap 270 104", "text abc123", "frames 5", "tap 165 224",
					"text abc123", "frames 5", "tap 380 64", "frames 40"}) {
				game.step(step);
			}
			for (int i = 0; i < 11; i++) {
				game.step("tap 240 61");
			}
			for (String step : new String[] {"frames 10", "tap 57 64", "frames 40", "tap 165 24", "frames 40"}) {
				game.step(step);
			}
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals("abc123", user.getString("sCode"));
			assertEquals("11111111111", user.getString("phone"));
			assertTrue(GameState2.getInstance().pvpState.locked);
			assertTrue(game.waitFor("#3 CardSprite at 94,90 size 320x30 \"abc123\""), game.screen().contains("#3 CardSprite at 94,90 size 320x30 \"abc123\""));
		} finally {
			game.stop();
		}
	}
}
