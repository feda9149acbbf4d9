package brinetec.companion;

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
 * From the village menu to the pet list (scene 22), a pet's details (scene 21) and feeding it:
 * without food the feed is refused; then two feeds of 10 exp take the starting pet past the 20 of
 * level 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetFeedingTest {
	@Test
	public void listsTheStartingPetAndFeedsItToTheNextLevel() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 90 90");
			game.step("frames 20");
			String screen = game.waitFor("TileScene");
			assertTrue(screen, screen.contains("TileScene"));
			// one pet held, five places
			assertTrue(screen, screen.contains("#9 Header at 5,245 size 105x30 \"1=5\""));

			game.step("tap 35 90");
			game.step("frames 20");
			assertTrue(game.waitFor("\"petSubScreen\""), game.screen().contains("\"petSubScreen\""));
			assertTrue(game.waitFor("\">:1\""), game.screen().contains("\">:1\""));
			// not a dragon: no dragon's tab beside the stats
			assertTrue(game.screen(), !game.screen().contains("\"1396040\""));
			// a new player has no food: the feed is refused with its message
			game.step("tap 330 250");
			assertTrue(game.screen(), game.screen().contains("\"infoBox\"") && game.screen().contains("\"1340907\""));
			game.step("frames 40");

			JSONObject user = game.server.accounts.get("player1").user;
			user.put("goodsNum", 10);
			GameState2.getInstance().playerData.attributes.set(2, 10);
			game.step("tap 330 250");
			game.step("tap 330 250");
			game.step("frames 20");

			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);
			assertEquals(2, pet.getInt("pLevel"));
			assertEquals(0, pet.getInt("pLevelExp"));
			assertEquals(8, user.getInt("goodsNum"));
			assertTrue(game.waitFor("\">:2\""), game.screen().contains("\">:2\""));
		} finally {
			game.stop();
		}
	}
}
