package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A member without the dinner's FB is told its cost, and no dinner is given. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildDinnerCostTest {
	@Test
	public void aDinnerBeyondTheMembersFbIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer leader = OtherPlayer.leaderOfPlayer1(game);
			// The guild entry opens the world; the dinner hall, its open choice, the create button.
			for (String step : new String[] {"tap 386 20", "frames 30", "tap 160 120", "frames 10", "tap 225 119",
					"frames 30", "tap 381 24", "frames 10"}) {
				game.step(step);
			}
			String screen = game.waitFor("1112467");
			assertTrue(screen, screen.contains("1112467"));
			assertEquals(0, leader.send("villagecp", "guild", "actDinnerGetInfo", new JSONObject())
					.getJSONObject("guildDinner").getInt("uId"));
		} finally {
			game.stop();
		}
	}
}
