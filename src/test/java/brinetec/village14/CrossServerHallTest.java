package brinetec.village14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The cross-server hall (building type 3005, whose ring entry, action 34, opens scene 66) is
 * offered on the build screen's second tab, the function buildings, and built for its price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CrossServerHallTest {
	@Test
	public void theHallIsOfferedAndBuilt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// The build screen from the guide's Go (mission screen), its second tab.
			for (String step : new String[] {"tap 380 50", "frames 60", "tap 359 24", "frames 60",
					"drag 500 20 300 20", "frames 90", "tap 500 20", "frames 30"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("#16 Label at 229,161 size 105x36 \"3005\""));
			game.step("tap 300 60");
			game.frames(120);
			for (int i = 0; i < 3; i++) {
				game.step("drag 300 50 300 280");
				game.frames(10);
			}
			game.frames(20);
			game.step("tap 224 210");
			game.frames(60);
			JSONArray buildings = game.server.accounts.get("player1").buildings;
			assertEquals(3005, buildings.getJSONObject(buildings.length() - 1).getInt("bId"));
			assertEquals(900, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
