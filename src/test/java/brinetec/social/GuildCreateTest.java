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
 * A guild made from the village's guild entry (the guild list, its create page, the new guild's
 * world), then its members from the hall, where the leader takes in a player who asked to join.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildCreateTest {
	@Test
	public void createsAGuildAndTakesInAnApplicant() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// The guild entry of the village menu, the list's create button, the name, create.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135", "frames 30"}) {
				game.step(step);
			}
			String world = game.screen();
			assertTrue(world, world.contains("GuildWorldSubscreen") && world.contains("\"player1\""));
			int uid = game.server.accounts.get("player1").uid;
			JSONObject guild = OtherPlayer.post(game.server, "villagecp", "guild",
					new JSONObject().put("op", "getGuild").put("uid", uid)).getJSONObject("myGuild");
			assertEquals("Lions", guild.getString("gName"));
			assertEquals(2, guild.getJSONArray("mems").getJSONObject(0).getInt("pos"));
			assertEquals(500, game.server.accounts.get("player1").user.getInt("money"));
			// The guild bar's coins: the price is gone as the guild is made.
			assertTrue(world, world.contains("#6 Header at 256,272 size 50x22 \"500\""));
			OtherPlayer applicant = new OtherPlayer(game.server, "player2");
			applicant.send("villagecp", "guild", "join", new JSONObject().put("gId", guild.getInt("gId")));
			// The hall, its members entry, the applications tab, the applicant's row (it opens), its agree button.
			for (String step : new String[] {"tap 500 140", "frames 10", "tap 540 140", "frames 10", "tap 500 115",
					"frames 10", "tap 200 145", "frames 10", "tap 369 155", "frames 20"}) {
				game.step(step);
			}
			JSONObject members = OtherPlayer.post(game.server, "villagecp", "guild",
					new JSONObject().put("op", "getGuild").put("uid", applicant.uid)).getJSONObject("myGuild");
			assertEquals(game.screen(), "Lions", members.optString("gName"));
		} finally {
			game.stop();
		}
	}
}
