package brinetec.village15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.magicspace.Cell;
import zenlavia.game.GameDriver;

/**
 * The magic space (scene 26) from the village's hint list (entry 17, while a cell's time is up):
 * the player's pet and the nine cells, the first open. The pet dragged into the open cell trains
 * there for the NPC's exp, and the cell then cools down; a closed cell is bought for the
 * MagicSpace seed's price in gold, and in its panel another NPC is called for gold; with the gold
 * spent the next cell is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MagicSpaceTest {
	@Test
	public void aPetTrainsInACellAndACellIsBought() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 12 gold, as a recharge would leave it: a cell's 10 and an NPC's 2
			game.server.starting = account -> account.user.put("FBMoney", 12);
			game.startAfter("10012");
			GameState2 state = GameState2.getInstance();
			game.step("frames 30");
			game.tapHint(17);
			game.step("frames 60");
			String screen = game.waitFor("PlotPanel at 0,50 size 80x100");
			assertTrue(screen, screen.contains("PlotPanel at 0,50 size 80x100"));
			assertEquals(screen, 9, screen.split("MagicSpaceEffect at").length - 1);
			// The pet dragged into the open cell: the cell's panel, NPC 166's exp (the seed's exp1).
			game.step("drag 45 140 307 77");
			game.step("frames 30");
			assertTrue(game.waitFor("#33 Label at 245,75 size 150x20 \"10\""), game.screen().contains("#33 Label at 245,75 size 150x20 \"10\""));
			game.step("tap 165 247");
			game.step("frames 120");
			JSONObject pet = game.server.accounts.get("player1").pets.getJSONObject(0);
			assertEquals(10, pet.getInt("pLevelExp"));
			assertTrue(((Cell) state.magicSpaceState.cells.get(0)).endTime > state.calendarEnd.now());
			// The closed cell next to it bought for its 10 gold.
			game.step("tap 400 75");
			game.step("frames 20");
			assertTrue(game.waitFor("\"122860510\""), game.screen().contains("\"122860510\""));
			game.step("tap 440 60");
			JSONObject user = game.server.accounts.get("player1").user;
			for (int f = 0; f < 600 && (user.getInt("FBMoney") != 2 || state.getGold() != 2); f += 10) {
				game.frames(10);
			}
			assertEquals(2, user.getInt("FBMoney"));
			assertEquals(2, state.magicSpaceState.openCellCount);
			assertEquals(2, state.getGold());

			// In the new cell's panel another NPC is called for FBPrice.
			game.step("drag 45 140 407 77");
			game.step("frames 30");
			game.step("tap 55 247");
			game.step("frames 20");
			game.step("tap 440 60");
			for (int f = 0; f < 600 && user.getInt("FBMoney") != 0; f += 10) {
				game.frames(10);
			}
			assertEquals(0, user.getInt("FBMoney"));
			assertEquals(1, state.magicSpaceState.refreshNpcTimes);

			// The gold spent, the cell's panel closed (its #39): the third cell (20 gold) is refused.
			game.step("tap 275 247");
			game.step("frames 60");
			game.step("tap 500 75");
			game.step("frames 20");
			assertTrue(game.waitFor("\"122860520\""), game.screen().contains("\"122860520\""));
			game.step("tap 440 60");
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			assertEquals(2, state.magicSpaceState.openCellCount);
		} finally {
			game.stop();
		}
	}
}
