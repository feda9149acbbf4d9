/*
 * Plays a game past guide 10007 and the first guide, then opens the day's upTech row and checks
 * that a ResearchScreen is on screen.
 */
package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's upTech row (index 118, entry 17 of village8.ActionHandler) opens the research (scene 31). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class UpTechRowTest {
	@Test
	public void theRowOpensTheResearch() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10007");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "upTech", "ResearchScreen");
			assertTrue(screen, screen.contains("ResearchScreen"));
		} finally {
			// In finally, so the game is stopped even when an assertion throws.
			game.stop();
		}
	}
}
