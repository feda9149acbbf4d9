/*
 * Drives the revenge path through the UI. open is called with true, so player2 has already
 * attacked player1 when the fight panel opens. The test taps that attack's revenge and confirms
 * it, then checks the money and FBMoney it left. It then goes back to the list and taps the report
 * row, and checks that the replay shows player2 as the attacker.
 */
package brinetec.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * An attack suffered is listed with what it took; its revenge (9512) is fought for the day's free
 * revenge, and its report (9507) plays the fight again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CsFightRevengeTest {
	@Test
	public void revengesAnAttackAndReplaysIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// With true, player2 attacks player1 before the panel opens, which gives the action
			// scene an attack suffered to list.
			CsFightTest.open(game, true);
			JSONObject user = game.server.accounts.get("player1").user;
			JSONObject other = game.server.accounts.get("player2").user;
			for (int f = 0; f < 600 && !game.screen().contains("VillageActionScene"); f += 10) {
				game.frames(10);
			}
			// Waits for the attack suffered to be listed before its revenge button is tapped.
			assertTrue(game.waitFor("\"player21136538|1136539100922044\""), game.screen().contains("\"player21136538|1136539100922044\""));
			game.step("tap 325 105");
			game.frames(30);
			game.step("tap 337 63");
			for (int f = 0; f < 600 && !game.screen().contains("#14 Button at 221,5"); f += 10) {
				game.frames(10);
			}
			// 1111 is 1234 less its tenth, 123, so the revenge took player2's money as an attack
			// does; FBMoney stays at 100 because the day's revenge is free.
			assertEquals(1111, other.getInt("money"));
			assertEquals(100, user.getInt("FBMoney"));
			game.step("tap 165 25");
			// Waiting for player2's row to show 1111 keeps the report tap from landing before the
			// list is back.
			for (int f = 0; f < 600 && !game.screen().contains("#32 Label at 125,90 size 60x15 \"922044 1111\""); f += 10) {
				game.frames(10);
			}
			// the report's row replays the attack suffered: player2 attacks
			game.step("tap 390 105");
			for (int f = 0; f < 600 && !game.screen().contains("#14 Button at 221,5"); f += 10) {
				game.frames(10);
			}
			// In the attack test, label #5 holds player1; here it holds player2, which shows the
			// replay is of the attack suffered.
			String replay = game.waitFor("#5 Label at 113,45 size 105x38 \"player2\"");
			assertTrue(replay, replay.contains("#5 Label at 113,45 size 105x38 \"player2\""));
		} finally {
			game.stop();
		}
	}
}
