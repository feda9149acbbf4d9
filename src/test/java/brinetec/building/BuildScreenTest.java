package brinetec.building;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The build screen: the guide that asks for a second field (10003, building:401|2) is opened from
 * the village's guide list, and its go button (7) opens the build screen with its kind tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildScreenTest {
	@Test
	public void guideOpensTheBuildScreen() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("tap 30 70");
			game.frames(60);
			assertTrue(game.screen(), game.screen().contains("\"10003\""));
			game.step("tap 50 75");
			game.frames(60);
			String screen = game.screen();
			assertTrue(screen, screen.contains("MainScreen at 219,2 size 569x100 \"buildingListForm\""));
			assertTrue(screen, screen.contains("\"969230\""));
		} finally {
			game.stop();
		}
	}
}
