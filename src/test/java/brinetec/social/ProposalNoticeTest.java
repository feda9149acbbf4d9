package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A proposal made to the player: player1, who has proposed to player2 (so the marriage hint stands in
 * the village), hears of player2's proposal to him (newCsMsgs), and the hint opens the proposals made
 * to him (Marriage.processNextAction).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProposalNoticeTest {
	@Test
	public void aProposalToThePlayerOpensTheProposalsReceived() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			OtherPlayer other = new OtherPlayer(game.server, "player2");
			game.server.accounts.get("player1").user.put("FBMoney", 10);
			game.server.accounts.get("player2").user.put("FBMoney", 10);
			me.send("user", "couple", "propose", new JSONObject().put("uId2", other.uid).put("ring", 0));
			other.send("user", "couple", "propose", new JSONObject().put("uId2", me.uid).put("ring", 0));
			game.play("src/test/resources/play/login.txt");
			for (int f = 0; f < 900 && !brinetec.config.GameState2.getInstance().lifeSkillState.hasPendingAnswer; f += 10) {
				game.frames(10);
			}
			game.tapHint(38);
			WeddingTest.wait(game, "\"BeProposesHistoryForm\"");
			assertTrue(game.waitFor("ProposeDetailForm"), game.screen().contains("ProposeDetailForm"));
			// The row's note (text 1242658, the proposer's name put in)
			assertTrue(game.waitFor("\"1242658\""), game.screen().contains("\"1242658\""));
		} finally {
			game.stop();
		}
	}
}
