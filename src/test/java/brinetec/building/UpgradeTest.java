package brinetec.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * Upgrading the habitat: its ring offers the upgrade (38) below the highest level (AllSeed
 * maxLevel); the upgrade ring's confirm (2) sends uplevel, which the stand-in charges the next
 * level's record (100 coins) and the coins shown follow; once done, a tap on the building confirms it and the level rises on
 * both sides, the building showing its level-2 board and taking taps again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class UpgradeTest {
	/** Pans the map so that the habitat (tile 14,9) stands at 500,200 and taps it. */
	static final String[] HABITAT = {"drag 460 250 476 350", "drag 460 250 460 360", "tap 506 210", "frames 20"};

	@Test
	public void upgradesTheHabitatFromItsRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			for (String step : HABITAT) {
				game.step(step);
			}
			assertTrue(game.waitFor("CarouselItem at 88,7"), game.screen().contains("CarouselItem at 88,7"));
			for (String step : new String[] {"tap 530 150", "frames 30"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"1041337\""), game.screen().contains("\"1041337\""));
			for (String step : new String[] {"tap 440 200", "frames 60", "tap 506 210", "frames 60"}) {
				game.step(step);
			}
			org.json.JSONObject habitat = game.server.accounts.get("player1").buildings.getJSONObject(1);
			assertEquals(2, habitat.getInt("bLevel"));
			assertEquals(1, habitat.getInt("isConfirm"));
			assertEquals(900, game.server.accounts.get("player1").user.getInt("money"));
			// the answer's user carries the coins left, which the village shows
			assertTrue(game.waitFor("#6 NumberLabel at 113,38 size 105x31 \"900\""), game.screen().contains("#6 NumberLabel at 113,38 size 105x31 \"900\""));
			GameState2 state = GameState2.getInstance();
			Building building = (Building) state.buildingState.buildings.get(1);
			assertEquals(2, building.level);
			assertTrue(building.confirmed);
			brinetec.island.VillageScene island = (brinetec.island.VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
			assertEquals("101_2.pak", island.findBuildingById(2).entity.image.path.toString());
			// once confirmed, the building takes taps again: its ring opens
			for (String step : new String[] {"tap 506 210", "frames 60"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("CarouselItem at 88,7"), game.screen().contains("CarouselItem at 88,7"));
		} finally {
			game.stop();
		}
	}
}
