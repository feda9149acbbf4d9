package brinetec.forge2;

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
 * The forge (scene 28) from the forge building's ring (type 3003, action 29): it lists the
 * Artifacts seed's recipes, and the first, which needs no stuff, forges an artifact.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ForgeTest {
	@Test
	public void theForgeMakesAnArtifact() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			open(game);
			game.step("tap 273 104");
			game.frames(20);
			assertTrue(game.screen(), game.screen().contains("\"1079380\""));
			assertEquals(1, GameState2.getInstance().artifactsData.artifacts.size());
			assertEquals(121, GameState2.getInstance().artifactsData.currentArtifact.artifactId);
		} finally {
			game.stop();
		}
	}

	/** Puts the forge building into the player's village, enters the village again and opens it. */
	public static void open(GameDriver game) throws Exception {
		game.server.accounts.get("player1").buildings.put(new JSONObject().put("mybId", 3).put("bId", 3003)
			.put("coordinate", "18,13").put("landId", 11).put("level", 1).put("isConfirm", 1));
		GameState2.getInstance().dialogLayer.createScene(3, 1, true);
		game.frames(120);
		game.step("tap 486 145");
		game.step("tap 544 150");
		game.frames(60);
		assertTrue(game.screen(), game.screen().contains("VillageAttackScreen"));
	}
}
