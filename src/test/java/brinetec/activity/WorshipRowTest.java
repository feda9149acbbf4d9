package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's worship row (index 120, entry 19 of village8.ActionHandler) opens the worship (scene 30) while offerings are left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WorshipRowTest {
	@Test
	public void theRowOpensTheWorship() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10010");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "worship", "WorshipPanel");
			assertTrue(screen, screen.contains("WorshipPanel"));
		} finally {
			game.stop();
		}
	}
}
