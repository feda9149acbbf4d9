package brinetec.village14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.Rect;
import zenlavia.game.GameDriver;

/**
 * The cross-server hall (building type 3005) is offered on the build screen's second tab, the
 * function buildings, and built for its price; once confirmed, its ring's entry (action 34) opens
 * scene 66.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CrossServerHallTest {
	@Test
	public void theHallIsBuiltAndOpensTheCrossServerScreen() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// The build screen from the menu's build entry, its second tab.
			brinetec.building.BuildFromMenuTest.openBuildList(game);
			for (String step : new String[] {"drag 500 20 300 20", "frames 90", "tap 500 20", "frames 30"}) {
				game.step(step);
			}
			String screen = game.waitFor("#16 Label at 229,161 size 105x36 \"3005\"");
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
			JSONObject hall = buildings.getJSONObject(buildings.length() - 1);
			assertEquals(3005, hall.getInt("bId"));
			assertEquals(900, game.server.accounts.get("player1").user.getInt("money"));

			// The hall's marker's tap confirms the building, the next opens its ring.
			panTo(game, 3005);
			game.step("tap 327 169");
			game.frames(60);
			assertEquals(1, hall.getInt("isConfirm"));
			game.step("tap 327 169");
			game.frames(30);
			game.step("tap 387 169");
			game.frames(60);
			screen = game.screen();
			assertTrue(screen, screen.contains("VillageScreen at 0,0") && screen.contains("\"943159\""));
		} finally {
			game.stop();
		}
	}

	/**
	 * Pans the map (from open ground) until the marker of the building of the given type stands
	 * between the menu's buttons at 327,169.
	 */
	public static void panTo(GameDriver game, int type) {
		GameState2 state = GameState2.getInstance();
		brinetec.island.VillageScene island = (brinetec.island.VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
		brinetec.task.BaseTask task = island.findBuildingByType(type);
		for (int i = 0; i < 4; i++) {
			Rect r = island.camera.toScreenRect(task.sprite, 0);
			int dx = Math.max(-230, Math.min(230, 307 - r.x));
			int dy = Math.max(-230, Math.min(230, 149 - r.y));
			game.step("drag 500 280 " + (500 + dx) + " " + (280 + dy));
			game.frames(10);
		}
	}
}
