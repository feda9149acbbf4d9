package brinetec.social;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The leader names a member deputy from the hall's members page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildRankTest {
	@Test
	public void theLeaderNamesADeputy() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			// The guild entry, the hall, its members entry; the member's row (it opens), promote, confirmed.
			for (String step : new String[] {"tap 386 20", "frames 30", "tap 500 140", "frames 10", "tap 540 140",
					"frames 20", "tap 100 195", "frames 10", "tap 327 195", "frames 10", "tap 337 63", "frames 20"}) {
				game.step(step);
			}
			JSONObject guild = member.send("villagecp", "guild", "getGuild", new JSONObject()).getJSONObject("myGuild");
			assertEquals(game.screen(), 1, guild.getJSONArray("mems").getJSONObject(1).getInt("pos"));
		} finally {
			game.stop();
		}
	}
}
