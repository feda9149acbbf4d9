package brinetec.escort2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The escort (scene 8) from the village's hint bar: a refresh of the NPC without the gold is
 * refused, and the escort sets out with the first NPC, on the player's side and the stand-in's;
 * back on the map, its cooldown cleared for its price in gold (10), it arrives and is finished for its money.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class EscortTest {
	/** Opens the escort from the hint bar (hint 12). */
	private static void openEscort(GameDriver game) {
		game.tapHint(12);
		game.frames(60);
	}

	@Test
	public void aRefreshWithoutGoldIsRefusedAndAnEscortRunsItsRound() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10011");
			// The escort's guide (10011) done: the hint bar offers it (hint 12).
			GameState2 state = GameState2.getInstance();
			game.frames(30);
			openEscort(game);
			assertTrue(game.waitFor("EscortProcessionView"), game.screen().contains("EscortProcessionView"));

			game.step("tap 380 64");
			game.frames(20);
			game.step("tap 45 255");
			game.step("tap 440 60");
			game.frames(10);
			assertTrue(game.waitFor("\"922050\""), game.screen().contains("\"922050\""));
			JSONObject escort = game.server.accounts.get("player1").user.getJSONObject("escort");
			assertEquals(0, escort.getInt("refreshNPCTimes"));
			// Gold comes (a recharge's, on the stand-in): the set-out's answer brings it, enough to end the wait (10 for 600 s).
			game.server.accounts.get("player1").user.put("FBMoney", 10);

			game.frames(60);
			game.step("tap 300 255");
			game.frames(30);
			assertEquals(1, escort.getInt("escortTimes"));
			assertEquals(50, escort.getInt("moneyRemnant"));
			assertEquals(state.escortState.escortRecord.escortDateline, escort.getInt("escortDateline"));
			// Under way: the countdown (label 2) shows and the set-out button (52) is gone.
			String screen = game.waitFor("#2 Label at 113,5 size 105x38 \"1034316\"");
			assertTrue(screen, screen.contains("#2 Label at 113,5 size 105x38 \"1034316\""));
			assertFalse(screen, screen.contains("#52 Button at 329,45"));

			// Home, and back to the map, where the procession now holds the player's escort.
			game.step("tap 57 24");
			game.frames(60);
			openEscort(game);
			game.step("tap 380 24");
			// The dialog's confirm, at its far corner: the escort's marker may stand under its middle.
			game.step("tap 494 78");
			game.frames(60);
			assertTrue(game.waitFor("EscortScreen"), game.screen().contains("EscortScreen"));
			assertEquals(0, game.server.accounts.get("player1").user.getInt("FBMoney"));
			game.step("tap 165 24");
			game.frames(20);
			assertEquals(1050, game.server.accounts.get("player1").user.getInt("money"));
			assertEquals(0, escort.getInt("moneyRemnant"));
		} finally {
			game.stop();
		}
	}
}
