package brinetec.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.util.Point2;
import zenlavia.game.GameDriver;

/** The mine's price rule: a dig past the free ones (the Mine seed's freeMineTimes) costs gold, refused without it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MinePriceTest {
	@Test
	public void aDigPastTheFreeOnesWithoutGoldIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MineScene mine = MineTest.openMine(game);
			// Four empty cells in the open middle of the screen: three free digs, then one for gold.
			int dug = 0;
			for (int y = 0; dug < 4; y++) {
				for (int x = 0; x < mine.mapModel.gridSize && dug < 4; x++) {
					Point2 at = mine.getCellPosition(x, y);
					int sx = mine.mapView.screenX(at.x);
					int sy = mine.mapView.screenY(at.y);
					if (mine.mapModel.findMineAt(x, y) == null && sx > 40 && sx < 520 && sy > 120 && sy < 290) {
						game.step("tap " + sx + " " + sy);
						game.frames(++dug < 4 ? 60 : 10);
					}
				}
			}
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			assertEquals(3, game.server.accounts.get("player1").user.getJSONObject("mine").getInt("mineCount"));
		} finally {
			game.stop();
		}
	}
}
