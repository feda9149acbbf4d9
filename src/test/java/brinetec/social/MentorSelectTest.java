package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village's mentor entry lists a master's apprentices, one row each and the empty slot after
 * them (layout 147 pages 38-41); a tapped row is the one the panel's controls act on: releasing
 * it ends that apprenticeship only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MentorSelectTest {
	@Test
	public void releasesTheSelectedApprentice() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer first = new OtherPlayer(game.server, "player2");
			OtherPlayer second = new OtherPlayer(game.server, "player3");
			MentorEmptySlotTest.playedToMaster(game, "player1");
			game.play("src/test/resources/play/start.txt");
			int me = game.server.accounts.get("player1").uid;
			for (OtherPlayer apprentice : new OtherPlayer[] {first, second}) {
				apprentice.send("villagecp", "mentor", "baishi", new JSONObject().put("uIdM", me).put("sIdM", 1));
				OtherPlayer.post(game.server, "villagecp", "mentor",
						new JSONObject().put("op", "agreeAsM").put("uIdA", apprentice.uid).put("uid", me));
			}
			game.step("frames 30");
			game.step("tap 350 20");
			WeddingTest.wait(game, "\"player3\"");
			// player3's row (the second, under player2's), then Release and its confirmation.
			game.step("tap 80 120");
			game.step("frames 20");
			assertTrue(game.waitFor("screen: page 39 at 5,85"), game.screen().contains("screen: page 39 at 5,85"));
			game.step("tap 160 44");
			WeddingTest.wait(game, "\"messageBox\"");
			game.step("tap 330 60");
			JSONArray ships = second.send("villagecp", "mentor", "getMyMentorShip", new JSONObject())
					.getJSONArray("myMentorShip");
			for (int f = 0; f < 600 && ships.length() > 0; f += 10) {
				game.frames(10);
				ships = second.send("villagecp", "mentor", "getMyMentorShip", new JSONObject()).getJSONArray("myMentorShip");
			}
			assertEquals(0, ships.length());
			assertEquals(1, first.send("villagecp", "mentor", "getMyMentorShip", new JSONObject())
					.getJSONArray("myMentorShip").length());
		} finally {
			game.stop();
		}
	}
}
