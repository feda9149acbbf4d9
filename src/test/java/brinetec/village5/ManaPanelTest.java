package brinetec.village5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The mana panel (layout 66): the village menu's mana entry (mode 2, 3) opens it; Collect tells the
 * stand-in the time, which it keeps as manaLastReceiveDate. The hint bar lists entry 3 only while
 * the regen is due and the village does not take it (a day's refresh pending), so the test opens
 * the entry through the menu handler the bar taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ManaPanelTest {
	@Test
	public void collectsFromTheManaEntry() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			brinetec.menu.ActionHandler.openFeature(3);
			for (int f = 0; f < 600 && !game.screen().contains("\"992272\""); f += 10) game.frames(10);
			assertTrue(game.waitFor("#4 CardSprite at 5,5 size 105x38 \"992272\""), game.screen().contains("#4 CardSprite at 5,5 size 105x38 \"992272\""));
			game.step("tap 270 25");
			int kept = 0;
			for (int f = 0; f < 600 && kept == 0; f += 10) {
				game.frames(10);
				kept = game.server.accounts.get("player1").user.optInt("manaLastReceiveDate");
			}
			assertTrue(kept > 0);
			assertEquals(GameState2.getInstance().playerData.manaLastReceiveDate, kept);
		} finally {
			game.stop();
		}
	}
}
