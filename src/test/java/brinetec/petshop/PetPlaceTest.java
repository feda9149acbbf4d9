package brinetec.petshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A place for one more pet, bought from the pet list's last tile at the PetMoney price (10 gold):
 * bought, then refused once the gold is spent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetPlaceTest {
	@Test
	public void buysAPlaceForOneMorePet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// the gold of one place, as a recharge would leave it
			game.server.starting = account -> account.user.put("FBMoney", 10);
			game.play("src/test/resources/play/start.txt");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 201 90");
			game.step("frames 20");
			game.step("tap 400 90");
			game.step("tap 440 60");
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 600 && user.getInt("populationNumMax") != 6; f += 10) {
				game.frames(10);
			}
			assertEquals(6, user.getInt("populationNumMax"));
			assertEquals(0, user.getInt("FBMoney"));
			assertTrue(game.waitFor("\"1=6\""), game.screen().contains("\"1=6\""));
			game.step("frames 40");

			// the gold spent: the next place (its tile now the first of the second row) is refused
			game.step("tap 35 146");
			game.step("tap 440 60");
			assertTrue(game.waitFor("\"1340924\""), game.screen().contains("\"1340924\""));
			assertEquals(6, user.getInt("populationNumMax"));
		} finally {
			game.stop();
		}
	}
}
