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
 * The empty slot's quick recruit: a player in the apprentices' levels (seed Mentor's ALv) who has no
 * master becomes player1's apprentice at once, and the list shows him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MentorRecruitTest {
	@Test
	public void theQuickRecruitFindsAnApprentice() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer apprentice = new OtherPlayer(game.server, "player2");
			MentorEmptySlotTest.openEmptySlot(game);
			game.step("tap 160 98");
			WeddingTest.wait(game, "\"1269747\"");
			assertTrue(game.waitFor("\"player2\""), game.screen().contains("\"player2\""));
			JSONObject ship = apprentice.send("villagecp", "mentor", "getMyMentorShip", new JSONObject())
					.getJSONArray("myMentorShip").getJSONObject(0);
			assertEquals(game.server.accounts.get("player1").uid, ship.getInt("uIdM"));
			assertEquals(1, ship.getInt("status"));
		} finally {
			game.stop();
		}
	}
}
