package brinetec.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.mine.MineRewardSlot;
import brinetec.util.Point2;
import zenlavia.game.GameDriver;

/**
 * The mine (scene 12) from the village's hint bar (hint 24, while the map has mines left): the
 * board is laid from the Mine seed, its help opens in the middle of the screen and closes, and a
 * dig on a mine finds its stuff, on the player's side and the stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MineTest {
	/** Opens the mine from the hint bar, scrolled to hint 24, and hands back its board. */
	static MineScene openMine(GameDriver game) throws Exception {
		game.startAfter("10020");
		// The mine's guide (10020) done: the hint bar offers it.
		GameState2 state = GameState2.getInstance();
		game.tapHint(24);
		game.frames(60);
		return (MineScene) brinetec.view.Scene.findChild(state.dialogLayer, state.cfgSlotK, true);
	}

	static void dig(GameDriver game, MineScene mine, int x, int y) {
		Point2 at = mine.getCellPosition(x, y);
		game.step("tap " + mine.mapView.screenX(at.x) + " " + mine.mapView.screenY(at.y));
		game.frames(60);
	}

	static boolean onScreen(MineScene mine, MineRewardSlot slot) {
		Point2 at = mine.getCellPosition(slot.weight, slot.count);
		int x = mine.mapView.screenX(at.x);
		return x >= 10 && x <= 555 && mine.mapView.screenY(at.y) >= 90;
	}

	@Test
	public void aDigOnAMineFindsItsStuff() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MineScene mine = openMine(game);
			assertEquals(6, mine.mapModel.mines.size());
			// The scene bar's help (34) opens layout 108's page 1 over the board, and its 10 closes it.
			game.step("tap 273 24");
			game.frames(30);
			assertTrue(game.screen(), game.screen().contains("GameScreen at 64,20"));
			game.step("tap 445 44");
			game.frames(30);
			assertFalse(game.screen(), game.screen().contains("GameScreen"));
			// The board is filled at random: a mine on the screen and clear of the bars at the top is dug.
			MineRewardSlot slot = null;
			for (int i = 0; slot == null || !onScreen(mine, slot); i++) {
				slot = (MineRewardSlot) mine.mapModel.mines.get(i);
			}
			dig(game, mine, slot.weight, slot.count);
			// The find's dialog (after the server's answer, which a loaded machine may delay): its title
			// and the text naming the stuff; a dig that the stand-in hasn't counted by then is tapped again.
			JSONObject user = game.server.accounts.get("player1").user;
			for (int i = 0; i < 60 && !game.screen().contains("\"1301794\""); i++) {
				if (i == 20 && (user.optJSONObject("mine") == null || user.getJSONObject("mine").optInt("mineCount") == 0)) {
					dig(game, mine, slot.weight, slot.count);
				}
				game.frames(10);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"1301794\"") && screen.contains("\"1301802\""));
			assertEquals(1, user.getJSONObject("mine").getInt("mineCount"));
			assertEquals(slot.item.itemNum, user.getJSONObject("myGiftStuff").getInt(String.valueOf(slot.item.itemId)));
			assertEquals(1, GameState2.getInstance().mineState.getMineCount());
			// The dialog closed, the find flies to the bag and leaves the board.
			game.step("tap 90 100");
			game.frames(100);
			assertEquals(5, mine.mapModel.mines.size());
			assertEquals(slot.item.itemNum, GameState2.getInstance().giftStore.getCount(slot.item.itemId));
		} finally {
			game.stop();
		}
	}
}
