package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** An item beyond the member's guild points is refused with the code's warning, and nothing is bought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildShopPointsTest {
	@Test
	public void anItemBeyondThePointsIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			int mana = game.server.accounts.get("player1").user.getInt("mana");
			// A new guild; its shop, the open choice; the first item's buy button.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135", "frames 30", "tap 165 251", "frames 10", "tap 225 251", "frames 30", "tap 340 160",
					"frames 10"}) {
				game.step(step);
			}
			String shop = game.waitFor("\"1112512\"");
			assertTrue(shop, shop.contains("\"1112512\""));
			assertEquals(mana, game.server.accounts.get("player1").user.getInt("mana"));
		} finally {
			game.stop();
		}
	}
}
