package brinetec.manor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The habitat's screen (scene 27): the habitat's ring entry 13 opens it over the village, with its
 * pets' grid and the list of the pets placed in it, their page counter and its room (969228).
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
			assertTrue(game.screen(), game.screen().contains("CarouselView at 420,120"));
			game.step("tap 560 200");
			game.frames(30);
			String screen = game.screen();
			assertTrue(screen, screen.contains("ManorScreen at 0,0 size 569x320 \"habitatSubScreen\""));
			assertTrue(screen, screen.contains("ScrollGridView at 5,75 size 330x200"));
			assertTrue(screen, screen.contains("SinglePageView at 340,75 size 224x200"));
			assertTrue(screen, screen.contains("#3 Label at 160,5 size 150x30 \"969228\""));
		} finally {
			game.stop();
		}
	}
}
