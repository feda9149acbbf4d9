package brinetec.research;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The research screen ticks its tech grid through Scene.tick, so a tapped tile is picked: it is
 * marked (page 3) and the screen's panel shows its description.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TechPickTest {
	@Test
	public void aTappedTechIsPicked() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameState2.getInstance().configData.flagO = true;
			game.step("tap 270 85");
			game.frames(30);
			game.step("tap 90 90");
			for (int f = 0; f < 600 && !game.screen().contains("#6 CardSprite at 329,5 size 105x38 \"1\""); f += 10) {
				game.frames(10);
			}
			assertTrue(game.screen(), game.screen().contains("#6 CardSprite at 329,5 size 105x38 \"1\""));
			game.step("tap 169 110");
			game.frames(30);
			String screen = game.screen();
			assertTrue(screen, screen.contains("#6 CardSprite at 329,5 size 105x38 \"2\""));
			assertTrue(screen, screen.contains("detailState: page 3 at 119,87"));
		} finally {
			game.stop();
		}
	}
}
