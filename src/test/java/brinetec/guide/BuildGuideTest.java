package brinetec.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The build guide (FishTask, a guide script's PositionStarter step): it lets through only the tap
 * on the area it points at, the village's menu button (menuView rect 13), then the menu popup's
 * entry 5, the popup found by its name (menuButtonGroupHView), which opens the build list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildGuideTest {
	@Test
	public void leadsFromTheMenuButtonIntoTheMenuPopup() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// started by hand: a seed script naming it (60003) would hold every later village test
			PositionStarter step = new PositionStarter();
			step.setTarget(3001, 12, 12);
			step.apply(null);
			game.frames(60);
			assertTrue(game.waitFor("FishTask"), game.screen().contains("FishTask"));
			// the hint bar is not where the guide points: the tap is swallowed
			game.step("tap 30 130");
			game.frames(60);
			assertFalse(game.screen(), game.screen().contains("MapScene"));
			game.step("tap 273 86");
			game.frames(60);
			assertTrue(game.waitFor("\"menuButtonGroupHView\""), game.screen().contains("\"menuButtonGroupHView\""));
			game.step("tap 165 87");
			game.frames(60);
			assertFalse(game.screen(), game.screen().contains("\"menuButtonGroupHView\""));
			// entry 5 opens the build list, the guide's next step
			assertTrue(game.waitFor("\"buildingListForm\""), game.screen().contains("\"buildingListForm\""));
		} finally {
			game.stop();
		}
	}
}
