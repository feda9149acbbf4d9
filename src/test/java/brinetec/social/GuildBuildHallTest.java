/*
 * Checks that building F stops at the hall's level. Four build points are posted to the server
 * directly. The UI upgrade must then show the quoted 1112450 text and leave both player1's money
 * and F's exp unchanged. A member's FB build is refused as well.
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

/** A building at the hall's level whose next build point fills its bar is not built (GuildBuildingScene). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GuildBuildHallTest {
	@Test
	public void noBuildingPassesTheHallsLevel() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 1000 money left after the guild's 500, as a player who has played that far holds it
			game.server.starting = account -> account.user.put("money", 1500);
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			int uid = game.server.accounts.get("player1").uid;
			for (int i = 0; i < 4; i++) {
				OtherPlayer.post(game.server, "villagecp", "guild", new JSONObject().put("op", "build").put("bType", "F").put("uid", uid));
			}
			int money = game.server.accounts.get("player1").user.getInt("money");
			for (String step : GuildBuildTest.UPGRADE) {
				game.step(step);
			}
			String screen = game.waitFor("\"1112450\"");
			assertTrue(screen, screen.contains("\"1112450\""));
			assertEquals(money, game.server.accounts.get("player1").user.getInt("money"));
			assertEquals(4, GuildBuildTest.guild(game).getJSONObject("builds").getJSONObject("F").getInt("exp"));
			// With 10 FBMoney, enough for a useFB of 10, the member's build is still expected to
			// answer code 1.
			game.server.accounts.get("player2").user.put("FBMoney", 10);
			assertEquals(1, member.send("villagecp", "guild", "build", new JSONObject().put("bType", "F").put("useFB", 10))
					.getInt("code"));
		} finally {
			game.stop();
		}
	}
}
