package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The proposals player1 made, as his own name card lists them (getMyPropose): to player2, still
 * waiting, and to player3, who refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ProposeHistoryTest {
	@Test
	public void theCardListsTheProposalsMade() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			OtherPlayer second = new OtherPlayer(game.server, "player2");
			OtherPlayer third = new OtherPlayer(game.server, "player3");
			game.server.accounts.get("player1").user.put("FBMoney", 20);
			me.send("user", "couple", "propose", new JSONObject().put("uId2", second.uid).put("ring", 0));
			me.send("user", "couple", "propose", new JSONObject().put("uId2", third.uid).put("ring", 0));
			third.send("user", "couple", "refuse", new JSONObject().put("Ids", "2"));
			// The login (play/login.txt), the own card, its strip scrolled to the proposals made.
			game.play("src/test/resources/play/login.txt");
			game.step("tap 160 85");
			game.frames(60);
			for (int i = 0; i < 7; i++) {
				game.step("drag 300 310 300 10");
				game.step("frames 5");
			}
			game.step("drag 300 310 300 170");
			game.step("frames 30");
			game.step("tap 380 305");
			WeddingTest.wait(game, "\"player3\"");
			String list = game.screen();
			assertTrue(list, list.contains("HomeScreen") && list.contains("\"player2\""));
			// player3's refusal shows its state's text, player2's waiting proposal the other.
			assertTrue(list, list.contains("\"1242672\"") && list.contains("\"1242690\""));
		} finally {
			game.stop();
		}
	}
}
