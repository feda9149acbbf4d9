package brinetec.forge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The artifact forge (scene 28, forge2.VillageAttackScreen) from the ring of the village's forge
 * building (type 3003, which the stand-in's new village lacks: the test puts it in the player's
 * village, which the village then loads again): the first recipe is forged from its money and
 * stuff.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArtifactForgeTest {
	@Test
	public void forgesTheFirstRecipe() throws Exception {
		GameDriver game = new GameDriver();
		try {
			open(game);
			JSONObject user = game.server.accounts.get("player1").user;
			assertTrue(game.waitFor("#14 Label at 342,120 size 48x30 \"2 / 2\""), game.screen().contains("#14 Label at 342,120 size 48x30 \"2 / 2\""));
			int money = user.getInt("money");
			game.step("tap 395 285");
			game.frames(60);
			assertTrue(game.waitFor("#14 Label at 342,120 size 48x30 \"0 / 2\""), game.screen().contains("#14 Label at 342,120 size 48x30 \"0 / 2\""));
			assertEquals(1, user.getJSONArray("myArtifacts").length());
			// slot A's stat, drawn from the recipe's hole1
			assertTrue("50051;50057".contains(user.getJSONArray("myArtifacts").getJSONObject(0).getString("AId")));
			assertEquals(money - 100, user.getInt("money"));
			assertEquals(0, user.getJSONObject("myGiftStuff").getInt("880"));
		} finally {
			game.stop();
		}
	}

	public static void open(GameDriver game) throws Exception {
		open(game, account -> { });
	}

	/**
	 * Starts the game as a player who holds the first recipe's stuff (and what more gives him), puts
	 * the forge building into the player's village, signs in again and opens the forge
	 * from its ring.
	 */
	public static void open(GameDriver game, GameServer.Starting more) throws Exception {
		game.server.starting = account -> {
			account.user.put("myGiftStuff", new JSONObject().put("880", 2).put("881", 1));
			more.give(account);
		};
		game.play("src/test/resources/play/start.txt");
		game.build(3003);
		game.openRing();
		game.frames(60);
		assertTrue(game.waitFor("VillageAttackScreen"), game.screen().contains("VillageAttackScreen"));
	}
}
