package brinetec.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The build guide (FishTask, a script step's PositionStarter): it lets through only the tap on the
 * area it points at, the village's menu button (menuView rect 13), then waits for the menu popup
 * by its name (menuButtonGroupHView) and points at its entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildGuideTest {
	@Test
	public void leadsFromTheMenuButtonIntoTheMenuPopup() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// started by hand: no script of the seeds names this step yet
			PositionStarter step = new PositionStarter();
			step.setTarget(3001, 12, 12);
			step.apply(null);
			game.frames(60);
			game.step("tap 57 64");
			game.frames(60);
			assertFalse(game.screen(), game.screen().contains("\"menuButtonGroupHView\""));
			game.step("tap 273 86");
			game.frames(60);
			assertTrue(game.screen(), game.screen().contains("\"menuButtonGroupHView\""));
			assertTrue(game.screen(), game.screen().contains("FishTask"));
		} finally {
			game.stop();
		}
	}
}
