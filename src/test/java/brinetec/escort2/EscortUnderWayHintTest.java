package brinetec.escort2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village's hint of the player's escort under way (13) opens the procession (scene 8), which
 * counts the escort down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class EscortUnderWayHintTest {
	@Test
	public void theEscortUnderWayHintShowsItsCountdown() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// the player's NPC as a refresh left it: the second (the hint takes NPC 0 for none)
			game.server.starting = account -> account.user.put("escort", new org.json.JSONObject().put("NPCId", 1).put("escortDateline", 0)
				.put("moneyRemnant", 0).put("reputationRemnant", 0).put("escortTimes", 0).put("robTimes", 0).put("robDateline", 0)
				.put("refreshNPCTimes", 1));
			game.startAfter("10011");
			game.tapHint(12);
			for (int f = 0; f < 600 && !game.screen().contains("#52 Button"); f += 10) {
				game.frames(10);
			}
			game.frames(30);
			// the set-out screen (52), its set-out button
			game.step("tap 380 64");
			game.frames(60);
			game.step("tap 300 255");
			for (int f = 0; f < 600 && game.server.accounts.get("player1").user.getJSONObject("escort").optInt("escortTimes") == 0; f += 10) {
				game.frames(10);
			}
			game.step("tap 57 24");
			game.frames(60);
			game.tapHint(13);
			for (int f = 0; f < 600 && !game.screen().contains("\"1034316\""); f += 10) {
				game.frames(10);
			}
			String screen = game.waitFor("EscortProcessionView");
			assertTrue(screen, screen.contains("EscortProcessionView"));
			assertTrue(screen, screen.contains("#2 Label at 113,5 size 105x38 \"1034316\""));
		} finally {
			game.stop();
		}
	}
}
