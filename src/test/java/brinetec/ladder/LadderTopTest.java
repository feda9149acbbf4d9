package brinetec.ladder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The stage dialog's strip holds its three tiers side by side: the ladder's top of all climbers,
 * then the top among the player's friends (PvpScreen), which leaves out a climber who is no friend.
 * The tapped tier's tile shows its picked page (31), the others their plain page (32); a friend's
 * avatar opens the options for him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LadderTopTest {
	@Test
	public void listsAllClimbersThenOnlyFriends() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameServer.Account me = game.server.accounts.get("player1");
			OtherPlayer friend = new OtherPlayer(game.server, "player2");
			OtherPlayer stranger = new OtherPlayer(game.server, "player3");
			friend.send("villagecp", "ladder", "getMyLadder", new JSONObject());
			stranger.send("villagecp", "ladder", "getMyLadder", new JSONObject());
			me.friends.add(friend.uid);
			game.tapHint(30);
			for (int f = 0; f < 600 && !game.screen().contains("#5 Button at 5,205"); f += 10) {
				game.frames(10);
			}
			game.step("tap 57 224");
			for (int f = 0; f < 600 && !game.screen().contains("VillagePanel"); f += 10) {
				game.frames(10);
			}
			game.step("tap 270 140");
			for (int f = 0; f < 600 && !game.screen().contains("BattleResultPanel"); f += 10) {
				game.frames(10);
			}
			String all = game.screen();
			assertTrue(all, all.contains("LadderScene") && all.contains("\"player2\"") && all.contains("\"player3\""));
			assertTrue(all, all.contains("page 32 at 113,125") && all.contains("page 31 at 219,125"));

			game.step("tap 380 140");
			for (int f = 0; f < 600 && !game.screen().contains("BattleResultScreen"); f += 10) {
				game.frames(10);
			}
			String friends = game.screen();
			assertTrue(friends, friends.contains("PvpScreen") && friends.contains("\"player1\"") && friends.contains("\"player2\""));
			assertTrue(friends, friends.contains("\"攻击取胜：0\""));
			assertFalse(friends, friends.contains("LadderScene") || friends.contains("\"player3\""));

			// A row's avatar (widget 82, beside its name) opens the options for that player; the rows of
			// equal cups come in any order, so the friend's row is found by his name.
			java.util.regex.Matcher row = java.util.regex.Pattern.compile("#18 Label at \\d+,(\\d+) size \\d+x\\d+ \"player2\"").matcher(friends);
			assertTrue(friends, row.find());
			game.step("tap 400 " + (Integer.parseInt(row.group(1)) + 10));
			for (int f = 0; f < 600 && !game.screen().contains("PopupView"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.waitFor("PopupView"), game.screen().contains("PopupView"));
		} finally {
			game.stop();
		}
	}
}
