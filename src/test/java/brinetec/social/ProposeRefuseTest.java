/*
 * Refuses the proposal that WeddingTest.openProposal shows. It then checks the server's accounts
 * directly: the proposal is marked refused, and player1 has no couple.
 */
package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A refused proposal makes no couple; the received list, fetched again, shows it refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProposeRefuseTest {
	@Test
	public void aRefusedProposalMakesNoCouple() throws Exception {
		GameDriver game = new GameDriver();
		try {
			WeddingTest.openProposal(game);
			// Refuse.
			game.step("tap 57 24");
			// 1242672 is the text that ProposeHistoryTest finds on a refused proposal, so its
			// appearance means the received list was fetched again.
			WeddingTest.wait(game, "\"1242672\"");
			// The proposal is held in player2's myProposes, so player2 is the proposer; state 2 is
			// the refused state.
			assertEquals(2, game.server.accounts.get("player2").user.getJSONArray("myProposes").getJSONObject(0).getInt("state"));
			assertFalse(game.server.accounts.get("player1").user.has("myCouple"));
		} finally {
			game.stop();
		}
	}
}
