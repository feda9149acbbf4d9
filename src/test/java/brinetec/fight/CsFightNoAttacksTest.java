package brinetec.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/** With the day's attacks made, an attack on a listed village says none is left and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CsFightNoAttacksTest {
	@Test
	public void withNoAttackLeftNoneIsSent() throws Exception {
		GameDriver game = new GameDriver();
		try {
			CsFightTest.open(game, false);
			int uid = game.server.accounts.get("player1").uid;
			JSONObject other = game.server.accounts.get("player2").user;
			// All but the last of the day's attacks (FightRequests.ATTACKS), each wait cleared.
			for (int i = 0; i < 4; i++) {
				OtherPlayer.post(game.server, "villagecp", "csfight", new JSONObject().put("op", "fight2").put("index", 0).put("uid", uid));
				OtherPlayer.post(game.server, "villagecp", "csfight", new JSONObject().put("op", "clearcd").put("uid", uid));
			}
			// The last one from the list: its answer says none is left.
			game.step("tap 170 105");
			for (int f = 0; f < 600 && !game.screen().contains("#14 Button at 221,5"); f += 10) {
				game.frames(10);
			}
			game.step("tap 165 25");
			for (int f = 0; f < 600 && !game.screen().contains("VillageEntryScene"); f += 10) {
				game.frames(10);
			}
			// The new row takes taps once it is shown.
			game.frames(30);
			int money = other.getInt("money");
			game.step("tap 170 105");
			for (int f = 0; f < 20 && !game.screen().contains("\"1136529\""); f += 2) {
				game.frames(2);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"1136529\"") && !screen.contains("\"1232634\""));
			assertEquals(money, other.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
