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
 * Moving a building: the ring's edit entry (8) picks the field up, a drag carries it, and the
 * confirm entry (0) puts it down there, on the map and in the stand-in's village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildingMoveTest {
	@Test
	public void movesTheFieldFromItsRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350", "drag 470 200 544 200",
					"tap 510 150", "frames 20", "tap 450 150", "frames 20", "drag 510 150 560 180", "frames 20"}) {
				game.step(step);
			}
			assertTrue(game.screen(), game.screen().contains("CarouselView at 400,40"));
			game.step("tap 420 120");
			game.frames(40);
			assertEquals("12,11", game.server.accounts.get("player1").buildings.getJSONObject(0).getString("coordinate"));
			Building field = (Building) GameState2.getInstance().buildingState.buildings.get(0);
			assertEquals(12, field.x);
			assertEquals(11, field.y);
		} finally {
			game.stop();
		}
	}
}
