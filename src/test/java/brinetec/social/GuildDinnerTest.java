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
 * The guild dinner (scene 34) from the guild world's dinner hall: a member joins the dinner the
 * leader gives and gets its mana.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildDinnerTest {
	@Test
	public void aMemberJoinsTheLeadersDinner() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer leader = OtherPlayer.leaderOfPlayer1(game);
			game.server.accounts.get("player2").user.put("FBMoney", 10);
			leader.send("villagecp", "guild", "actDinnerCreate", new JSONObject());
			int mana = game.server.accounts.get("player1").user.getInt("mana");
			// The guild entry opens the world; the dinner hall, its open choice, the eat button.
			for (String step : new String[] {"tap 386 20", "frames 30", "tap 160 120", "frames 10", "tap 225 119",
					"frames 30"}) {
				game.step(step);
			}
			String dinner = game.screen();
			assertTrue(dinner, dinner.contains("GuildDinner") && dinner.contains("\"player2\""));
			game.step("tap 273 104");
			game.step("frames 20");
			assertEquals(game.screen(), mana + 2, game.server.accounts.get("player1").user.getInt("mana"));
		} finally {
			game.stop();
		}
	}
}
