package brinetec.companion;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A pet's details (from the village menu's pet list) open on its stats: the crit, dodge and
 * accuracy of its type (seed pet 101: baseCrit 50, baseDodge 50, baseAccuracy 30) and its power.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PetStatsTest {
	@Test
	public void detailsShowTheTypesStats() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			for (String step : new String[] {"tap 270 86", "tap 201 90", "frames 20", "tap 35 90", "frames 20"}) {
				game.step(step);
			}
			String screen = game.waitFor("StatsPanel");
			assertTrue(screen, screen.contains("#33 CardSprite at 15,224 size 105x36 \"50\""));
			assertTrue(screen, screen.contains("#34 CardSprite at 123,224 size 105x36 \"50\""));
			assertTrue(screen, screen.contains("#35 CardSprite at 231,224 size 105x36 \"30\""));
			assertTrue(screen, screen.matches("(?s).*#37 CardSprite at 15,262 size 105x36 \"[1-9]\\d*\".*"));
		} finally {
			game.stop();
		}
	}
}
