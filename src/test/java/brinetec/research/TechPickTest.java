package brinetec.research;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The research screen ticks its tech grid through Scene.tick, so a tapped tile is picked: it is
 * marked (page 3, which shows page 2's name and level) and the screen's panel shows its
 * description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TechPickTest {
	@Test
	public void aTappedTechIsPicked() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10007");
			game.step("tap 270 85");
			game.frames(30);
			game.step("tap 201 90");
			for (int f = 0; f < 600 && !game.screen().contains("#6 CardSprite at 329,5 size 105x38 \"1\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("#6 CardSprite at 329,5 size 105x38 \"1\""), game.screen().contains("#6 CardSprite at 329,5 size 105x38 \"1\""));
			game.step("tap 169 110");
			game.frames(30);
			String screen = game.waitFor("#6 CardSprite at 329,5 size 105x38 \"2\"");
			assertTrue(screen, screen.contains("#6 CardSprite at 329,5 size 105x38 \"2\""));
			assertTrue(screen, screen.contains("detailState: page 3 at 119,87"));
			// the picked tile's page shows its tech's name and level as the other tiles do
			assertTrue(screen, screen.contains("#7 Label at 124,92 size 40x40 \"9802\""));
			assertTrue(screen, screen.contains("#8 Label at 169,92 size 45x40 \"0\""));
		} finally {
			game.stop();
		}
	}
}
