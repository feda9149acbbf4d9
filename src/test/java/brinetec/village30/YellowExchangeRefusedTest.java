/*
 * Logs in with five yellow gems, taps the exchange confirm and checks that a message appears while
 * both currencies on the server stay as they were.
 */
package brinetec.village30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Fewer yellow gems than one pack: the exchange shows the game's message and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class YellowExchangeRefusedTest {
	@Test
	public void refusesWithoutAPack() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Five gems, where YellowExchangeTest's thirty are exchanged; the tap at 57,64 is the
			// same confirm as there.
			JSONObject user = YellowExchangeTest.open(game, 5);
			game.step("tap 57 64");
			game.frames(30);
			assertTrue(game.waitFor("\"922017\""), game.screen().contains("\"922017\""));
			assertEquals(5, user.getInt("Yellow"));
			assertEquals(0, user.getInt("FBMoney"));
		} finally {
			game.stop();
		}
	}
}
