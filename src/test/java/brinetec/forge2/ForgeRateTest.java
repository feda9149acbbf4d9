package brinetec.forge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** A recipe's rate (100) above the player's money refuses the forge before any request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ForgeRateTest {
	@Test
	public void theForgeWantsTheRecipesRate() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 50 money, short of the recipe's rate (100)
			ArtifactForgeTest.open(game, account -> account.user.put("money", 50));
			game.step("tap 395 285");
			game.frames(20);
			assertTrue(game.waitFor("\"922066\""), game.screen().contains("\"922066\""));
			assertEquals(0, GameState2.getInstance().artifactsData.artifacts.size());
		} finally {
			game.stop();
		}
	}
}
