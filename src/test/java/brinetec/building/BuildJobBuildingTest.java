package brinetec.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.village14.CrossServerHallTest;
import zenlavia.game.GameDriver;

/**
 * A kind that a job needs is on the build list for a new player: the succession hall (3021, the
 * second of the function buildings, 100 coins) is built from it as the hall is (BuildFromMenuTest);
 * once confirmed on the map, its ring's own entry opens the succession (scene 33).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildJobBuildingTest {
	@Test
	public void buildsTheSuccessionHallAndOpensItsRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			BuildFromMenuTest.buildFromSecondTab(game, 1);
			JSONArray buildings = game.server.accounts.get("player1").buildings;
			JSONObject hall = buildings.getJSONObject(buildings.length() - 1);
			assertEquals(3021, hall.getInt("bId"));
			assertEquals(900, game.server.accounts.get("player1").user.getInt("money"));
			// Its marker's tap confirms the building, the next opens its ring, whose second entry is its own.
			CrossServerHallTest.panTo(game, 3021);
			game.step("tap 327 169");
			for (int f = 0; f < 600 && hall.getInt("isConfirm") == 0; f += 10) {
				game.frames(10);
			}
			assertEquals(1, hall.getInt("isConfirm"));
			game.step("tap 327 169");
			for (int f = 0; f < 600 && !game.screen().contains("CarouselView"); f += 10) {
				game.frames(10);
			}
			game.step("tap 387 169");
			for (int f = 0; f < 600 && !game.screen().contains("SuccessionScreen"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("SuccessionScreen"), game.screen().contains("SuccessionScreen"));
		} finally {
			game.stop();
		}
	}
}
