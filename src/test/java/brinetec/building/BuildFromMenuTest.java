package brinetec.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The village menu's build entry (5 of the menu popup, the one the build guide points at) opens the
 * build list: the second tab's kind (3005, 100 coins) is picked, placed and confirmed from its ring,
 * and stands in the village and on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildFromMenuTest {
	/** Opens the build list from the menu's build entry. */
	public static void openBuildList(GameDriver game) {
		game.step("tap 273 86");
		game.waitFor("\"menuButtonGroupHView\"");
		game.frames(30);
		game.step("tap 165 87");
		game.waitFor("\"buildingListForm\"");
	}

	/**
	 * Opens the build list from the menu's build entry, takes its second tab, drags the list on by
	 * tiles tiles, picks the tile then first, places it and confirms it from its ring.
	 */
	static void buildFromSecondTab(GameDriver game, int tiles) {
		openBuildList(game);
		// The second tab is dragged into view and taken (where the village's top bar has no button).
		for (String step : new String[] {"drag 600 20 100 20", "frames 90", "tap 380 20", "frames 30"}) {
			game.step(step);
		}
		for (int i = 0; i < tiles; i++) {
			game.step("drag 500 60 54 60");
			game.frames(30);
		}
		for (String step : new String[] {"tap 300 60", "frames 120", "drag 300 50 300 280", "frames 10",
				"drag 300 50 300 280", "frames 10", "drag 300 50 300 280", "frames 30"}) {
			game.step(step);
		}
		assertTrue(game.waitFor("CarouselView at 204,130"), game.screen().contains("CarouselView at 204,130"));
		game.step("tap 224 210");
		for (int f = 0; f < 600 && !game.screen().contains("\"900\""); f += 10) {
			game.frames(10);
		}
	}

	@Test
	public void buildsFromTheMenusBuildEntry() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			buildFromSecondTab(game, 0);
			assertTrue(game.waitFor("#6 NumberLabel at 113,38 size 105x31 \"900\""), game.screen().contains("#6 NumberLabel at 113,38 size 105x31 \"900\""));
			JSONArray buildings = game.server.accounts.get("player1").buildings;
			assertEquals(3, buildings.length());
			assertEquals(3005, buildings.getJSONObject(2).getInt("bId"));
			assertNotNull(GameState2.getInstance().buildingState.findByType(3005));
		} finally {
			game.stop();
		}
	}
}
