/*
 * Checks that an FB-paid donation to guild building F by a member without FB is refused. The stub
 * server first makes player1 a member of another player's guild, then the shared UPGRADE taps run.
 * The screen must show the quoted 922050 text, and the server's guild record must keep F's exp at
 * 0.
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

/** A member without the FB that a guild building's donation costs is refused (GuildBuildingScene). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildBuildFbTest {
	@Test
	public void aMemberWithoutTheFbIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer.leaderOfPlayer1(game);
			for (String step : GuildBuildTest.UPGRADE) {
				game.step(step);
			}
			String screen = game.waitFor("\"922050\"");
			assertTrue(screen, screen.contains("\"922050\""));
			// The guild record is read from the server, not from the client, so it shows what the
			// server actually stored.
			assertEquals(0, GuildBuildTest.guild(game).getJSONObject("builds").getJSONObject("F").getInt("exp"));
		} finally {
			game.stop();
		}
	}
}
