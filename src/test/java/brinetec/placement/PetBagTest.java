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
 * The pet bag: a reserved (temp) pet shows, with the time it has left, in the strengthen page's
 * second grid, and from there goes into a food slot and is eaten.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetBagTest {
	@Test
	public void reservedPetIsEatenFromTheBag() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a level 2 player with a pet of kind 102 in the storage box
			game.server.starting = account -> {
				account.pets.put(new JSONObject(account.pets.getJSONObject(0).toString()).put("mypId", 2).put("pId", 102)
					.put("pStatusTemp", 1));
				account.user.put("level", 2);
			};
			game.play("src/test/resources/play/start.txt");
			GameState2 state = GameState2.getInstance();
			GameServer.Account player = game.server.accounts.get("player1");
			// pet list, the pet's details, strengthen, then the bag's tab (the tab row's second tile
			// lies past the screen's edge: layout 20's tabs are 440 wide)
			for (String step : new String[] {"frames 30", "tap 270 86", "tap 201 90", "frames 20", "tap 35 90", "frames 20",
					"tap 395 250", "frames 40", "tap 700 25"}) {
				game.step(step);
			}
			for (int f = 0; f < 600 && !game.screen().contains("ManorScreen"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.screen(), game.screen().contains("ManorScreen") && game.screen().contains("\"00:59:"));
			game.step("tap 300 70");
			for (int f = 0; f < 600 && game.screen().contains("ManorScreen"); f += 10) {
				game.frames(10);
			}
			game.step("tap 60 257");
			for (int f = 0; f < 600 && player.pets.length() > 1; f += 10) {
				game.frames(10);
			}
			assertEquals(1, player.pets.length());
			assertEquals(2, player.pets.getJSONObject(0).getInt("pLevel"));
		} finally {
			game.stop();
		}
	}
}
