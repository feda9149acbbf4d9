package brinetec.forge2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The forge's second recipe asks a higher level (needLevel) than a new player's: it is refused before any request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ForgeLevelTest {
	@Test
	public void aRecipeAboveThePlayersLevelIsNotForged() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArtifactForgeTest.open(game);
			game.step("tap 100 100");
			game.frames(30);
			game.step("tap 395 285");
			assertTrue(game.waitFor("\"922056\""), game.screen().contains("\"922056\""));
			assertTrue(!game.server.accounts.get("player1").user.has("myArtifacts"));
		} finally {
			game.stop();
		}
	}
}
