package brinetec.caishenui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The fortune-god draws (CaiShenScene): the village menu's entry 21 opens them. The hint bar lists
 * entry 21 only while the draws run (from playerData.energy for caiShenState.extraCount seconds),
 * which no answer sets yet, so the test opens the entry through the menu handler the bar taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CaiShenTest {
	@Test
	public void aDrawOutsideItsTimeIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			brinetec.menu.ActionHandler.openFeature(21);
			for (int f = 0; f < 600 && !game.screen().contains("CaiShenScene"); f += 10) game.frames(10);
			assertTrue(game.screen(), game.screen().contains("#58 Button at 5,45 size 105x38 (tap)"));
			int gold = brinetec.config.GameState2.getInstance().getGold();
			game.step("tap 50 60");
			for (int f = 0; f < 300 && !game.screen().contains("1023295"); f += 10) game.frames(10);
			assertTrue(game.screen(), game.screen().contains("1023295"));
			assertEquals(gold, brinetec.config.GameState2.getInstance().getGold());
		} finally {
			game.stop();
		}
	}
}
