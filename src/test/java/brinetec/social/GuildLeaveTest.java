package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A member leaves the guild from the hall's members page and is back in the village. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildLeaveTest {
	@Test
	public void aMemberLeaves() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer leader = OtherPlayer.leaderOfPlayer1(game);
			// The guild entry, the hall, its members entry, quit, confirmed.
			for (String step : new String[] {"tap 386 20", "frames 30", "tap 500 140", "frames 10", "tap 540 140",
					"frames 20", "tap 505 60", "frames 10", "tap 337 63", "frames 30"}) {
				game.step(step);
			}
			String village = game.screen();
			assertTrue(village, village.contains("\"menuView\"") && !village.contains("GuildWorldSubscreen"));
			assertEquals(1, leader.send("villagecp", "guild", "getGuild", new JSONObject()).getJSONObject("myGuild")
					.getJSONArray("mems").length());
		} finally {
			game.stop();
		}
	}
}
