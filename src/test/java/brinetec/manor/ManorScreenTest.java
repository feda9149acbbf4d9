package brinetec.manor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The habitat's screen (scene 27): the habitat's ring entry 13 opens it over the village, with its
 * pets' grid and the list of the pets placed in it; a pet dragged from the grid onto the list moves
 * into the habitat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ManorScreenTest {
	@Test
	public void opensTheHabitatFromItsRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// Pan the map so that the habitat (tile 14,9) stands at 500,200, then tap it.
			for (String step : new String[] {"drag 460 250 476 350", "drag 460 250 460 360", "tap 506 210", "frames 20"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("CarouselView at 420,120"), game.screen().contains("CarouselView at 420,120"));
			game.step("tap 560 200");
			game.frames(30);
			String screen = game.waitFor("ManorScreen at 0,0 size 569x320 \"habitatSubScreen\"");
			assertTrue(screen, screen.contains("ManorScreen at 0,0 size 569x320 \"habitatSubScreen\""));
			assertTrue(screen, screen.contains("ScrollGridView at 234,75 size 330x200"));
			assertTrue(screen, screen.contains("SinglePageView at 5,75 size 224x200"));
			assertTrue(screen, screen.contains("#31 Header at 70,280 size 120x35 \"1:=:1\""));
			game.step("drag 296 175 100 175");
			game.frames(30);
			assertEquals(2, game.server.accounts.get("player1").pets.getJSONObject(0).getInt("mybId"));
			assertEquals(1, game.server.accounts.get("player1").pets.getJSONObject(0).getInt("pStatusHabitat"));
			screen = game.screen();
			assertTrue(screen, screen.contains("route: page 37"));
			assertTrue(screen, screen.contains("#31 Header at 70,280 size 120x35 \"0:=:0\""));
		} finally {
			game.stop();
		}
	}
}
