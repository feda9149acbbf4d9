/*
 * Checks that creating a guild under a name another player's guild holds is refused. player2
 * creates Lions through the stub server. player1 then types the same name on the guild list's
 * create page. The screen must show the server's refusal text and no guild world, and the server
 * must report no guild for player1.
 */
package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A guild name another player's guild holds is refused: the server's word shows, and no guild is made. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildNameTakenTest {
	@Test
	public void aTakenNameIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			new OtherPlayer(game.server, "player2").send("villagecp", "guild", "create", new JSONObject().put("gName", "Lions"));
			game.play("src/test/resources/play/start.txt");
			// These are the same taps GuildCreateTest uses to make Lions, so only the name clash
			// differs.
			for (String step : new String[] {"tap 386 20", "frames 20", "tap 500 60", "tap 500 95", "text Lions",
					"tap 500 135", "frames 30"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("the guild name is taken") && !screen.contains("GuildWorldSubscreen"));
			int uid = game.server.accounts.get("player1").uid;
			// A myGuild gId of 0 is what this test takes as player1 having no guild.
			assertEquals(0, OtherPlayer.post(game.server, "villagecp", "guild", new JSONObject().put("op", "getGuild")
					.put("uid", uid)).getJSONObject("myGuild").getInt("gId"));
		} finally {
			// Stopping in finally ends the driver even when an assertion fails.
			game.stop();
		}
	}
}
