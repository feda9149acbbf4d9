package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Proposing: player1, whose finished guide 10002 unlocked marriage ("marry"), opens a guild member's
 * name card, its propose entry, and proposes with the first ring, paying its price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProposeTest {
	@Test
	public void proposesWithTheFirstRing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = openProposal(game, 20);
			// The first ring (10 FBMoney), then yes.
			for (String step : new String[] {"tap 50 220", "frames 30", "tap 440 60", "frames 60"}) {
				game.step(step);
			}
			assertFalse(game.screen(), game.screen().contains("ProposalScene"));
			JSONObject proposal = other.send("user", "couple", "getInfo", new JSONObject()).getJSONArray("myBeProposes")
					.getJSONObject(0);
			assertEquals("player1", proposal.getString("uName1"));
			assertEquals(0, proposal.getInt("ring"));
			assertEquals(10, game.server.accounts.get("player1").user.getInt("FBMoney"));
		} finally {
			game.stop();
		}
	}

	/**
	 * Signs in player1 (sex 1, as player2, the member returned; fbMoney to spend), the two in one guild,
	 * and opens the propose scene from the member's name card.
	 */
	static OtherPlayer openProposal(GameDriver game, int fbMoney) throws Exception {
		OtherPlayer me = new OtherPlayer(game.server, "player1");
		OtherPlayer other = new OtherPlayer(game.server, "player2");
		game.server.accounts.get("player1").user.put("FBMoney", fbMoney);
		me.send("villagecp", "mission", "finishMission", new JSONObject().put("mid", "10002").put("enable", "marry"));
		me.send("villagecp", "guild", "create", new JSONObject().put("gName", "Lions"));
		other.send("villagecp", "guild", "join", new JSONObject().put("gId", 1));
		me.send("villagecp", "guild", "agreeJoin", new JSONObject().put("uId2", other.uid));
		// The login; the gift bag's role list closed; the member's card (as NameCardTest opens it).
		for (String step : new String[] {"frames 60", "tap 275 65", "frames 60", "tap 100 85", "text player1",
				"tap 200 85", "text secret2", "tap 120 165", "frames 30", "wait GameScene at 64,20", "tap 120 80", "frames 60", "tap 386 20",
				"frames 30", "tap 500 140", "frames 10", "tap 540 140", "frames 20", "tap 100 195", "frames 10",
				"tap 297 195", "frames 40"}) {
			game.step(step);
		}
		// The card's strip scrolled to its propose entry.
		for (int i = 0; i < 6; i++) {
			game.step("drag 300 315 300 15");
		}
		game.step("drag 300 315 300 150");
		game.step("tap 548 265");
		game.step("frames 60");
		assertTrue(game.waitFor("ProposalScene"), game.screen().contains("ProposalScene"));
		return other;
	}
}
