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
 * An attack on a listed village (request 9511) is fought and takes a tenth of its money; a second
 * one within the wait first offers to clear the wait for FBMoney (9504), then attacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CsFightAttackTest {
	@Test
	public void attacksAVillageAndClearsTheWait() throws Exception {
		GameDriver game = new GameDriver();
		try {
			CsFightTest.open(game, false);
			JSONObject user = game.server.accounts.get("player1").user;
			JSONObject other = game.server.accounts.get("player2").user;
			game.step("tap 170 105");
			for (int f = 0; f < 600 && !game.screen().contains("#14 Button at 221,5"); f += 10) {
				game.frames(10);
			}
			String fight = game.waitFor("#5 Label at 113,45 size 105x38 \"player1\"");
			assertTrue(fight, fight.contains("#5 Label at 113,45 size 105x38 \"player1\""));
			assertTrue(fight, fight.contains("#9 Label at 113,85 size 105x38 \"player2\""));
			assertEquals(1111, other.getInt("money"));
			// the result names the stone won ($0) and the money won ($1)
			assertTrue(game.waitFor("\"1136537 1 123\""), game.screen().contains("#4 CardSprite at 5,5 size 105x38 \"1136537 1 123\""));
			game.step("tap 165 25");
			for (int f = 0; f < 600 && !game.screen().contains("#32 Label at 125,90 size 60x15 \"922044 1111\""); f += 10) {
				game.frames(10);
			}
			// the wait's button shows; a second attack offers to clear the wait (5 minutes, 5 FBMoney)
			assertTrue(game.waitFor("#18 Button at 113,45"), game.screen().contains("#18 Button at 113,45"));
			game.step("tap 170 105");
			game.frames(30);
			assertTrue(game.waitFor("\"1232634\""), game.screen().contains("\"1232634\""));
			game.step("tap 337 63");
			for (int f = 0; f < 600 && other.getInt("money") == 1111; f += 10) {
				game.frames(10);
			}
			assertEquals(95, user.getInt("FBMoney"));
			assertEquals(1000, other.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
