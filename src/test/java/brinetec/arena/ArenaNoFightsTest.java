package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/** With the day's challenges fought, a challenge says none is left and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArenaNoFightsTest {
	@Test
	public void withNoChallengeLeftNoneIsSent() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has done the day's targets' and the arena's guides (10001, 10000)
			game.startAfter("10001", "10000");
			int uid = game.server.accounts.get("player1").uid;
			JSONObject arena = OtherPlayer.post(game.server, "villagecp", "arena", new JSONObject().put("op", "getmyarena").put("uid", uid));
			int opp = arena.getJSONArray("myArenaOpp").getJSONObject(0).getInt("uId");
			// The day's challenges (ArenaRequests.FIGHTS), each wait cleared.
			for (int i = 0; i < 5; i++) {
				OtherPlayer.post(game.server, "villagecp", "arena", new JSONObject().put("op", "updateoutcome").put("oppuId", opp).put("uid", uid));
				OtherPlayer.post(game.server, "villagecp", "arena", new JSONObject().put("op", "clearcd").put("uid", uid));
			}
			int money = game.server.accounts.get("player1").user.getInt("money");
			ArenaUnlockTest.tapArenaTarget(game);
			// In place, and the last wait (cleared at the stand-in's second) run out.
			for (int f = 0; f < 600 && !(game.screen().contains("#18 CardSprite at 329,5") && game.screen().contains("00:00:00\"")); f += 10) {
				game.frames(10);
			}
			game.step("tap 75 190");
			// The note stands for 30 updates.
			for (int f = 0; f < 20 && !game.screen().contains("\"943158\""); f += 2) {
				game.frames(2);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"943158\"") && !screen.contains("BattleResultScreen"));
			assertEquals(money, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
