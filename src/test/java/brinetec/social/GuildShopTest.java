package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The guild shop (scene 61) from the guild world's shop: a paid refresh turns its offer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildShopTest {
	@Test
	public void aPaidRefreshTurnsTheOffer() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// A new guild; its shop, the open choice.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135", "frames 30", "tap 165 251", "frames 10", "tap 225 251", "frames 30"}) {
				game.step(step);
			}
			String shop = game.screen();
			assertTrue(shop, shop.contains("Subscreen_GuildShop") && shop.contains("\"922046+5\"") && !shop.contains("\"922058+30\""));
			// The refresh button, confirmed.
			for (String step : new String[] {"tap 165 104", "frames 10", "tap 337 63", "frames 20"}) {
				game.step(step);
			}
			shop = game.screen();
			assertTrue(shop, !shop.contains("\"922046+5\"") && shop.contains("\"922058+30\""));
			assertEquals(400, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
