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
 * The New Year greeting (AllSeed's BaiNian window, which the stand-in schedules from its clock):
 * visiting another player's village, the visit menu offers to greet him while greetings are left;
 * the greeting gives the greeter a red packet and puts him on the other's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BaiNianTest {
	@Test
	public void greetsTheVisitedPlayer() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			int uid = game.server.accounts.get("player1").uid;
			// player2 has greeted player1
			member.send("villagecp", "bainian", "baiNian", new JSONObject().put("uId2", uid));
			// on player2's village, the visit menu's greeting page lists him with a greeting back
			VillageVisitTest.visitMember(game);
			game.waitFor("\"BaiNian\"");
			game.step("tap 315 90");
			String page = game.waitFor("BaiNianHongbaoScreen");
			assertTrue(page, page.contains("BaiNianScene") && page.contains("BaiNianHongbaoScreen") && page.contains("#1 Button at 118,90"));
			JSONObject mine = new JSONObject();
			// the row's greeting, tapped again while it hasn't gone out
			for (int f = 0; f < 3000 && mine.optInt("hbCount") == 0; f += 10) {
				if (f % 300 == 0) {
					game.step("tap 170 109");
				}
				game.frames(10);
				mine = OtherPlayer.post(game.server, "villagecp", "bainian", new JSONObject().put("op", "getBNInfo").put("uid", uid))
						.getJSONObject("myBaiNian");
			}
			// greeted once of the seed's three, for a red packet
			assertEquals(String.valueOf(member.uid), mine.getString("uIds"));
			assertEquals(2, mine.getInt("bnLeftTimes"));
			assertEquals(1, mine.getInt("hbCount"));
		} finally {
			game.stop();
		}
	}
}
