package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The wait after a world boss fight is bought off for FB money by the minute; a player without
 * it is told so and no request goes out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WorldBossCooldownTest {
	@Test
	public void theWaitIsNotBoughtOffWithoutFbMoney() throws Exception {
		GameDriver game = new GameDriver();
		try {
			WorldBossTest.fight(game);
			game.step("tap 50 289");
			game.frames(60);
			game.step("tap 440 60");
			game.frames(20);
			String popup = game.screen();
			assertTrue(popup, popup.contains("CardPopup") && popup.contains("\"922050\""));
			assertEquals(0, game.server.accounts.get("player1").user.optInt("FBMoney"));
			assertTrue(popup, popup.contains("\"148527400:"));
		} finally {
			game.stop();
		}
	}
}
