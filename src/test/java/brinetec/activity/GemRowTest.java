package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's gem row (index 112, entry 11 of village8.ActionHandler) opens the gems once their guide flag is set. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemRowTest {
	@Test
	public void theRowOpensTheGems() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10006");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "gem", "GemScreen");
			assertTrue(screen, screen.contains("GemScreen"));
		} finally {
			game.stop();
		}
	}
}
