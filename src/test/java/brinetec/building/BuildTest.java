package brinetec.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Building a field: the guide that asks for a second one (10003, building:401|2, still waiting on
 * level 3) opens the build screen from its Go on the mission screen (village button 10); the fields' tab lists the field, the pick places it on the map, and
 * the ring's confirm builds it for its price (100 coins) on both sides; a hall picked next from the
 * menu's build entry opens its own ring (the field's ring, closed, leaves the village free for it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildTest {
	@Test
	public void buildsAFieldFromTheBuildScreen() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			BuildFromMenuTest.openBuildList(game);
			assertTrue(game.waitFor("MainScreen at 219,2 size 569x100 \"buildingListForm\""), game.screen().contains("MainScreen at 219,2 size 569x100 \"buildingListForm\""));
			// The fields' tab (969237) is the third; the tabs are dragged until it shows.
			for (String step : new String[] {"drag 600 20 100 20", "frames 10", "drag 600 20 100 20", "frames 90",
					"tap 400 20", "frames 30", "tap 300 60", "frames 120"}) {
				game.step(step);
			}
			for (int i = 0; i < 3; i++) {
				game.step("drag 300 50 300 280");
				game.frames(10);
			}
			game.frames(20);
			assertTrue(game.waitFor("CarouselView at 204,130"), game.screen().contains("CarouselView at 204,130"));
			game.step("tap 224 210");
			game.frames(60);
			JSONArray buildings = game.server.accounts.get("player1").buildings;
			assertEquals(3, buildings.length());
			assertEquals(401, buildings.getJSONObject(2).getInt("bId"));
			assertEquals(900, game.server.accounts.get("player1").user.getInt("money"));
			assertTrue(game.waitFor("#6 NumberLabel at 113,38 size 105x31 \"900\""), game.screen().contains("#6 NumberLabel at 113,38 size 105x31 \"900\""));

			// A second building in the same sitting: the menu's build entry, the halls' tab, the hall
			// (3005) picked opens its own ring, whose confirm builds it.
			for (String step : new String[] {"tap 273 86", "frames 60", "tap 165 87", "frames 60",
					"drag 600 20 100 20", "frames 90", "tap 380 20", "frames 30", "tap 300 60", "frames 120"}) {
				game.step(step);
			}
			for (int i = 0; i < 3; i++) {
				game.step("drag 300 50 300 280");
				game.frames(10);
			}
			game.frames(20);
			// the ring stands where the map's pan left the hall; its confirm is read there
			java.util.regex.Matcher ring = java.util.regex.Pattern.compile("CarouselView at 204,(\\d+)").matcher(game.screen());
			assertTrue(game.screen(), ring.find());
			game.step("tap 224 " + (Integer.parseInt(ring.group(1)) + 80));
			game.frames(60);
			assertEquals(4, buildings.length());
			assertEquals(3005, buildings.getJSONObject(3).getInt("bId"));
			assertEquals(800, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
