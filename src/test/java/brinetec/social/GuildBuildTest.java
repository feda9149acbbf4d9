package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The guild building upgrade (GuildBuildingScene) from the guild world's dinner hall: the leader
 * pays its coins for a build point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildBuildTest {
	/** The guild entry opens the world; the dinner hall, its upgrade choice, the upgrade button. */
	static final String[] UPGRADE = {"tap 386 20", "frames 30", "tap 160 120", "frames 10", "tap 105 119",
			"frames 40", "tap 57 104", "frames 10"};

	@Test
	public void theLeaderPaysABuildPoint() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer.memberOfPlayer1(game);
			int money = game.server.accounts.get("player1").user.getInt("money");
			for (String step : UPGRADE) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("GuildBuildingScene") && screen.contains("\"11125061\""));
			assertEquals(money - 100, game.server.accounts.get("player1").user.getInt("money"));
			assertEquals(1, guild(game).getJSONObject("builds").getJSONObject("F").getInt("exp"));
		} finally {
			game.stop();
		}
	}

	static JSONObject guild(GameDriver game) throws Exception {
		int uid = game.server.accounts.get("player1").uid;
		return OtherPlayer.post(game.server, "villagecp", "guild", new JSONObject().put("op", "getGuild").put("uid", uid))
				.getJSONObject("myGuild");
	}
}
