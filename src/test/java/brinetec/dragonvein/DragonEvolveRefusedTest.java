package brinetec.dragonvein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A dragon below its evolution's level is refused with the level's message, and nothing is sent;
 * the form closes back to the sky.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DragonEvolveRefusedTest {
	@Test
	public void aDragonBelowTheLevelIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			DragonEvolveTest.openDragons(game, 4);
			// the level short of the evolution's, marked red
			assertTrue(game.waitFor("4`C/5"), game.screen().contains("4`C/5"));
			game.step("tap 210 49");
			assertTrue(game.waitFor("\"1396065\""), game.screen().contains("\"1396065\""));
			game.frames(30);
			assertEquals(801, game.server.accounts.get("player1").pets.getJSONObject(0).getInt("pId"));
			// its close button (63) leaves the sky as it was
			game.step("tap 380 259");
			game.frames(30);
			assertFalse(game.screen(), game.screen().contains("DragonVeinForm"));
			assertTrue(game.waitFor("SkyBackgroundScreen"), game.screen().contains("SkyBackgroundScreen"));
		} finally {
			game.stop();
		}
	}
}
