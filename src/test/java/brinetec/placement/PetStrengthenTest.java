package brinetec.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * Strengthening (level up) from a pet's details: another pet of the player's is put in a food
 * slot and eaten, its level's exp raising the starting pet past level 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetStrengthenTest {
	/**
	 * From the start, gives player1 (of level 2, so that a pet may rise to it) a second pet of the
	 * given type, got later, on both sides, and opens the strengthen page from the first pet's details.
	 */
	static GameServer.Account openWithFood(GameDriver game, int type) throws Exception {
		// a level 2 player who holds a second pet of the given type
		game.server.starting = account -> {
			account.pets.put(new JSONObject(account.pets.getJSONObject(0).toString()).put("mypId", 2).put("pId", type)
				.put("dateline", account.pets.getJSONObject(0).getInt("dateline") + 1));
			account.user.put("level", 2);
		};
		game.play("src/test/resources/play/start.txt");
		GameServer.Account player = game.server.accounts.get("player1");
		for (String step : new String[] {"frames 30", "tap 270 86", "tap 201 90", "frames 20", "tap 35 90", "frames 20",
				"tap 395 250", "frames 40"}) {
			game.step(step);
		}
		return player;
	}

	@Test
	public void eatsAnotherPetAndLevelsUp() throws Exception {
		GameDriver game = new GameDriver();
		try {
			GameServer.Account player = openWithFood(game, 102);
			GameState2 state = GameState2.getInstance();
			assertTrue(game.waitFor("petStrengthenPage"), game.screen().contains("petStrengthenPage"));
			// the other pet from the grid into a food slot, then the strengthen button
			game.step("tap 280 75");
			game.step("frames 30");
			game.step("tap 60 257");
			for (int f = 0; f < 600 && player.pets.length() > 1; f += 10) {
				game.frames(10);
			}
			game.frames(20);
			assertEquals(1, player.pets.length());
			assertEquals(2, player.pets.getJSONObject(0).getInt("pLevel"));
			assertTrue(state.petTable.petList.findActive(2) == null);
			// the panel shows the exp towards level 3
			assertTrue(game.waitFor("\"0:=:30\""), game.screen().contains("\"0:=:30\""));
		} finally {
			game.stop();
		}
	}
}
