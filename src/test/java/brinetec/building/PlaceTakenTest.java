/*
 * Pans a new player's village, picks the field up through its ring and drags it onto 14,10, over
 * the habitat, then taps the ring's confirm. It checks that the field's coordinate is still 10,11
 * on the server account and in the client's building list, and that the ring stays open.
 */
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
 * A place taken: the field (2*2) carried to 14,10 lies over the habitat (14,9); its ring's confirm
 * leaves it picked up where it stood, with its ring open and nothing sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlaceTakenTest {
	@Test
	public void aTakenPlaceIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// Two drags pan the map; the taps open the field's ring and its edit entry, and the
			// last drag carries the field.
			for (String step : new String[] {"drag 460 250 556 350", "drag 460 250 556 350",
					"tap 436 150", "frames 20", "tap 376 150", "frames 20", "drag 436 150 606 181", "frames 20"}) {
				game.step(step);
			}
			GameState2 state = GameState2.getInstance();
			brinetec.island.VillageScene island = (brinetec.island.VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
			assertEquals(14, island.mouseX);
			assertEquals(10, island.mouseY);
			game.step("tap 346 120");
			game.frames(40);
			assertTrue(game.waitFor("CarouselView at 326,40"), game.screen().contains("CarouselView at 326,40"));
			// An unchanged coordinate means no move reached the server account.
			assertEquals("10,11", game.server.accounts.get("player1").buildings.getJSONObject(0).getString("coordinate"));
			Building field = (Building) state.buildingState.buildings.get(0);
			assertEquals(10, field.x);
			assertEquals(11, field.y);
		} finally {
			game.stop();
		}
	}
}
