package brinetec.villagereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * A place won in the day's tournament is kept in the player's reward list once its final is
 * fought: the hint bar's entry 29 shows and opens the list, and the reward taken pays its gold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TournamentRewardTest {
	@Test
	public void keepsTheTournamentsPlace() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// player1 signs up for the day's tournament at 9:00 and signs in at 10:40, after its final (10:38)
			GameServer.setDayTime(9 * 3600);
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			me.send("villagecp ", "newfight", "enroll", new JSONObject());
			GameServer.setDayTime(10 * 3600 + 40 * 60);
			JSONObject user = game.server.byUid.get(me.uid).user;
			int money = user.optInt("money");
			game.play("src/test/resources/play/login.txt");
			// the poll brings the tournament to its end, which keeps the place's reward: the list's entry (29)
			game.tapHint(29);
			for (int f = 0; f < 600 && !game.screen().contains("sprite: page 3 at 221,45"); f += 10) game.frames(10);
			JSONObject kept = user.getJSONArray("villageRewards").getJSONObject(0);
			assertTrue(game.screen(), game.screen().contains("#5 CardSprite at 334,90 size 105x38 \"" + kept.getString("desc")));
			int gold = Integer.parseInt(kept.getString("reward").split("[:|]")[1]);
			game.step("tap 230 55");
			for (int f = 0; f < 600 && user.optInt("money") == money; f += 10) game.frames(10);
			assertEquals(money + gold, user.optInt("money"));
			assertEquals(0, user.getJSONArray("villageRewards").length());
		} finally {
			game.stop();
		}
	}
}
