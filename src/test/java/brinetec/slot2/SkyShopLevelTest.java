package brinetec.slot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A good above the player's level is refused with the game's message and nothing is bought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SkyShopLevelTest {
	@Test
	public void refusesAGoodAboveThePlayersLevel() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = SkyShopTest.openShop(game, 0);
			// The third good (diamond:5) asks for level 10.
			game.step("tap 325 142");
			game.frames(30);
			assertTrue(game.waitFor("\"1396034\""), game.screen().contains("\"1396034\""));
			assertEquals(0, user.getInt("FBMoney"));
			assertEquals("", user.getJSONObject("dragonShop").getString("itemsHad"));
		} finally {
			game.stop();
		}
	}
}
