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
 * The offer to be a member's apprentice on his card (seed Mentor: a player below level 3 asks one from
 * level 3): its tap asks him (baishi), and the stand-in holds the request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MentorApprenticeOfferTest {
	@Test
	public void theCardOffersToBeHisApprentice() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MentorEmptySlotTest.playedToMaster(game, "player2");
			OtherPlayer member = OtherPlayer.memberOfPlayer1(game);
			// The member's card (as NameCardTest opens it), its strip scrolled to the offer.
			NameCardTest.openCard(game);
			for (int i = 0; i < 6; i++) {
				game.step("drag 300 315 300 15");
			}
			game.step("drag 300 315 300 160");
			// Its button (31) at the page's right edge, at 555,261.
			game.step("tap 560 280");
			for (int f = 0; f < 600 && MentorOfferTest.mentorships(member).length() == 0; f += 10) {
				game.frames(10);
			}
			// The card tells the request is sent (1269765); the stand-in holds it, player2 the master.
			assertTrue(game.waitFor("\"1269765\""), game.screen().contains("\"1269765\""));
			JSONObject ship = MentorOfferTest.mentorships(member).getJSONObject(0);
			assertEquals(member.uid, ship.getInt("uIdM"));
			assertEquals(game.server.accounts.get("player1").uid, ship.getInt("uIdA"));
			assertEquals(0, ship.getInt("status"));
		} finally {
			game.stop();
		}
	}
}
