/*
 * Opens the intercept row after the 10011 start and the first guide, then waits for
 * EscortProcessionView to show.
 */
package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's escort and intercept rows (indices 123, 124, entries 22 and 23 of village8.ActionHandler) open the escort (scene 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class EscortRowTest {
	@Test
	public void theRowOpensTheEscort() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// startAfter with 10011 takes the place of the start script used by the other row
			// tests.
			game.startAfter("10011");
			game.play("src/test/resources/play/firstguide.txt");
			// Only the intercept row is tapped; the escort row is not checked here.
			String screen = DailyTargetTest.openRow(game, "intercept", "EscortProcessionView");
			assertTrue(screen, screen.contains("EscortProcessionView"));
		} finally {
			game.stop();
		}
	}
}
