package brinetec.dragonvein2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** Without the money the vein's tier costs, its button shows the money message and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DragonVeinRefusedTest {
	@Test
	public void aVeinBeyondTheMoneyIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			JSONObject user = DragonVeinTest.openVeins(game, 5000);
			// the tier's money (1万) marked red
			assertTrue(game.waitFor("`cff00001万"), game.screen().contains("`cff00001万"));
			game.step("tap 100 141");
			assertTrue(game.waitFor("\"922066\""), game.screen().contains("\"922066\""));
			game.frames(30);
			assertEquals(5000, user.getInt("money"));
			assertEquals(1, GameState2.getInstance().worldState.findDragon(1).venationId);
		} finally {
			game.stop();
		}
	}
}
