package brinetec.village;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The village menu: its button (13) opens the two entry lists; entry 43 opens the notice board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VillageMenuTest {
	@Test
	public void menuOpensItsEntriesAndTheNoticeBoard() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("tap 270 85");
			String menu = game.screen();
			assertTrue(menu, menu.contains("HorizontalSlot") && menu.contains("VerticalSlot"));
			// Entry 43 heads the info list, which starts at the list area (page 4, rect 4).
			game.step("tap 270 55");
			game.frames(20);
			String board = game.waitFor("NoticeScreen");
			assertTrue(board, board.contains("NoticeScreen"));
			assertTrue(board, board.contains("ScrollPanel at 5,50 size 430x225"));
			// A pick closes the menu's lists.
			assertFalse(board, board.contains("VerticalSlot"));
		} finally {
			game.stop();
		}
	}
}
