package brinetec.village;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A player who has claimed every guide still builds: the full popup's first entry opens the build list,
 * which holds the taps of the village beneath while it is open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MenuPopupBuildTest {
	@Test
	public void theFullPopupsFirstEntryOpensTheBuildList() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10004", "10005", "10006", "10007");
			String screen = MenuPopupTest.tapEntry(game, 0, "\"buildingListForm\"");
			assertTrue(screen, screen.contains("\"buildingListForm\""));
			// the list opens over the scenes and holds the taps of what it covers (the bar's home)
			game.step("tap 50 20");
			game.frames(30);
			assertTrue(game.screen(), game.screen().contains("\"buildingListForm\""));
		} finally {
			game.stop();
		}
	}
}
