/*
 * Starts a game from the start script, adds gem compose building 3012, taps its ring and checks
 * that the screen shows GemComposeWindow. The driver is stopped in finally, whether the assertion
 * passes or fails.
 */
package brinetec.gemui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The gem compose building's ring (type 3012, action 35) opens the gem compose window (scene 47). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemComposeBuildingTest {
	@Test
	public void theComposeBuildingOpensGemCompose() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GemComposeTest.buildCompose(game);
			game.openRing();
			// The sixty frames let the ring's action run before the screen is read.
			game.frames(60);
			assertTrue(game.waitFor("GemComposeWindow"), game.screen().contains("GemComposeWindow"));
		} finally {
			game.stop();
		}
	}
}
