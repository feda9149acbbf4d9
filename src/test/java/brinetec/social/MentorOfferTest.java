package brinetec.social;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The offer to be a member's master on his card (seed Mentor: a player from level 3 masters levels 1 and 2):
 * its tap asks him (applyAsM), and the stand-in holds the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MentorOfferTest {
	@Test
	public void theCardOffersToBeHisMaster() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MentorEmptySlotTest.playedToMaster(game, "player1");
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			// The member's card (as NameCardTest opens it), its strip scrolled to the offer.
			NameCardTest.openCard(game);
			for (int i = 0; i < 6; i++) {
				game.step("drag 300 315 300 15");
			}
			game.step("drag 300 315 300 110");
			// Its button (32) at 231,250.
			game.step("tap 280 260");
			for (int f = 0; f < 600 && mentorships(member).length() == 0; f += 10) {
				game.frames(10);
			}
			JSONObject ship = mentorships(member).getJSONObject(0);
			assertEquals(game.server.accounts.get("player1").uid, ship.getInt("uIdM"));
			assertEquals(0, ship.getInt("status"));
		} finally {
			game.stop();
		}
	}

	static org.json.JSONArray mentorships(OtherPlayer member) throws Exception {
		return member.send("villagecp", "mentor", "getMyMentorShip", new JSONObject()).getJSONArray("myMentorShip");
	}
}
