package brinetec.dragonvein2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A dragon's veins from the world map: the pet button's roster, the dragon's tile (its pet
 * screen, scene 21) and the screen's dragon entry (1340938, shown for a dragon only) open the
 * vein panel for it, with its main vein and the money it holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DragonVeinTest {
	@Test
	public void aDragonsPetScreenOpensItsVeins() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.server.accounts.get("player1").pets.getJSONObject(0).put("pId", 801);
			GameState2 state = GameState2.getInstance();
			state.dialogLayer.createScene(3, 1, true);
			game.frames(120);
			game.tapHint(6);
			game.frames(30);
			// the world map's pet button, then the dragon's tile
			game.step("tap 425 287");
			game.frames(40);
			game.step("tap 40 90");
			game.frames(60);
			assertTrue(game.screen(), game.screen().contains("\"1340938\""));
			game.step("tap 445 300");
			game.frames(30);
			String screen = game.screen();
			assertTrue(screen, screen.contains("DragonVeinPanel") && screen.contains("\"venationLabel\""));
			assertTrue(screen, screen.contains("#27 Header at 329,85 size 105x38 \"1000\""));
			assertEquals(801, state.worldState.fusionSource.item.id);
		} finally {
			game.stop();
		}
	}
}
