package brinetec.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The day's accept-trade row (index 117, entry 16 of village8.ActionHandler): with no friend's trader walking the village, a popup says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AcceptTradeRowTest {
	@Test
	public void withoutATraderThePopupSaysSo() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			String screen = DailyTargetTest.openRow(game, "acceptTrade", "\"1012293\"");
			assertTrue(screen, screen.contains("\"1012293\""));
		} finally {
			game.stop();
		}
	}
}
