package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village menu's entry 14 opens the hunt browser (scene 11): its grid takes the panel's
 * place before its first update, and its page count reads from it; a level row swaps the grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HuntBrowserTest {
	@Test
	public void opensWithItsGridInThePanel() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("tap 270 85");
			game.frames(20);
			game.step("tap 300 200");
			game.frames(30);
			String screen = game.waitFor("\"1:=:1\"");
			assertTrue(screen, screen.contains("ArenaScreen at 0,0"));
			assertTrue(screen, screen.contains("ScrollGridView at 5,45 size 330x190"));
			assertTrue(screen, screen.contains("#12 Header at 113,5 size 105x38 \"1:=:1\""));
			// The level strip's second row: its own grid in place of the first, the thumb beside it.
			game.step("tap 390 75");
			String tab = game.screen();
			assertEquals(tab, 1, tab.split("ScrollGridView at 5,45").length - 1);
			assertTrue(tab, tab.contains("#13 ImageItem at 345,65 size 90x20"));
		} finally {
			game.stop();
		}
	}
}
