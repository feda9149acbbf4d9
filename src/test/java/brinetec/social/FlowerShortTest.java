package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Without FBMoney to pay for it, a flower is not sent: the shortfall text shows and nothing is asked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FlowerShortTest {
	@Test
	public void noFlowerWithoutFBMoney() throws Exception {
		GameDriver game = new GameDriver();
		try {
			FlowerTest.openFlowers(game, 0);
			game.step("tap 240 220");
			WeddingTest.wait(game, "\"922050\"");
			assertTrue(game.waitFor("FlowerScreen"), game.screen().contains("FlowerScreen"));
			assertEquals(0, game.server.accounts.get("player1").user.getInt("FBMoney"));
		} finally {
			game.stop();
		}
	}
}
