/*
 * Plays a game past guide 10012 and the first guide, then opens the day's magicspace row and
 * checks that a PlotPanel is on screen.
 */
package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's magicspace row (index 122, entry 21 of village8.ActionHandler) opens the magic space (scene 26). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MagicSpaceRowTest {
	@Test
	public void theRowOpensTheMagicSpace() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10012");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "magicspace", "PlotPanel");
			// The screen text is the failure message, so a failed check shows what was drawn.
			assertTrue(screen, screen.contains("PlotPanel"));
		} finally {
			game.stop();
		}
	}
}
