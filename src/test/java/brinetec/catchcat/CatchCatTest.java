package brinetec.catchcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * Cat catching: the event's times come with the seed tables (AllSeed CatchCat; the shipped event
 * is over, so the test holds it open), the village's hint list then offers it; the screen shows
 * the catches the stand-in keeps, and refuses an exchange before any win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CatchCatTest {
	@Test
	public void opensFromTheHintListWithTheCatchesLeft() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameState2 state = GameState2.getInstance();
			assertEquals(1700000000, state.catchState.spanX);
			state.catchState.spanY = Integer.MAX_VALUE;
			state.catchState.offsetY = Integer.MAX_VALUE;
			game.step("frames 30");
			game.step("tap 380 119");
			game.step("frames 60");
			String screen = game.waitFor("#4 Header at 329,45 size 105x38 \"3\"");
			assertTrue(screen, screen.contains("#4 Header at 329,45 size 105x38 \"3\""));
			assertEquals(3, state.catchState.endX);
			// no round won yet: nothing to exchange
			game.step("tap 270 65");
			assertTrue(game.waitFor("\"1306816\""), game.screen().contains("\"1306816\""));
		} finally {
			game.stop();
		}
	}
}
