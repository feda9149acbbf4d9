package brinetec.village40;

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
 * The third offering costs diamonds (the seed's "Diamond:10"); a new player has none, so the panel
 * says so (922050) and no worship is made on either side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WorshipCostTest {
	@Test
	public void anOfferingBeyondTheDiamondsIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10010");
			game.tapHint(15);
			for (String step : new String[] {"frames 80", "tap 378 243"}) {
				game.step(step);
			}
			String screen = game.waitFor("\"922050\"");
			assertTrue(screen, screen.contains("\"922050\""));
			game.step("frames 40");
			JSONObject user = game.server.accounts.get("player1").user;
			assertEquals(0, user.optInt("FBMoney"));
			assertEquals(0, GameState2.getInstance().wishState.wTimes);
			assertTrue(game.waitFor("#5 Header at 5,45 size 105x38 \"0:=:100\""), game.screen().contains("#5 Header at 5,45 size 105x38 \"0:=:100\""));
		} finally {
			game.stop();
		}
	}
}
