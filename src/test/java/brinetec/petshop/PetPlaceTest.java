package brinetec.petshop;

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
 * A place for one more pet, bought from the pet list's last tile at the PetMoney price (10 gold):
 * refused without the gold, then bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetPlaceTest {
	@Test
	public void buysAPlaceForOneMorePet() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("frames 30");
			game.step("tap 270 86");
			game.step("tap 90 90");
			game.step("frames 20");
			game.step("tap 400 90");
			game.step("tap 440 60");
			assertTrue(game.waitFor("\"1340924\""), game.screen().contains("\"1340924\""));
			game.step("frames 40");

			JSONObject user = game.server.accounts.get("player1").user;
			user.put("FBMoney", 20);
			GameState2.getInstance().playerData.attributes.set(0, 20);
			game.step("tap 400 90");
			game.step("tap 440 60");
			game.step("frames 20");
			assertEquals(6, user.getInt("populationNumMax"));
			assertEquals(10, user.getInt("FBMoney"));
			assertTrue(game.waitFor("\"1=6\""), game.screen().contains("\"1=6\""));
		} finally {
			game.stop();
		}
	}
}
