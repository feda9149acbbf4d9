package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.island.VillageScene;
import zenlavia.game.GameDriver;

/**
 * The menu over a visited village (home3.GameScreen): it shows the visited player and takes a friend
 * request to him; its home button leads back to the player's own village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VisitMenuTest {
	/**
	 * player1 leads the guild player2 (returned) joined and has player3 for a friend when he signs
	 * in; he visits player2's village from his card.
	 */
	static OtherPlayer visitPlayer2(GameDriver game, OtherPlayer me) throws Exception {
		OtherPlayer member = new OtherPlayer(game.server, "player2");
		OtherPlayer friend = new OtherPlayer(game.server, "player3");
		game.server.byUid.get(me.uid).friends.add(friend.uid);
		game.server.byUid.get(friend.uid).friends.add(me.uid);
		me.send("villagecp", "guild", "create", new JSONObject().put("gName", "Lions"));
		member.send("villagecp", "guild", "join", new JSONObject().put("gId", 1));
		me.send("villagecp", "guild", "agreeJoin", new JSONObject().put("uId2", member.uid));
		game.play("src/test/resources/play/login.txt");
		VillageVisitTest.visitMember(game);
		assertTrue(game.waitFor("#2 Label at 10,75 size 120x30 \"player2\""), game.screen().contains("#2 Label at 10,75 size 120x30 \"player2\""));
		return member;
	}

	@Test
	public void asksTheVisitedPlayerToBeAFriend() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer me = new OtherPlayer(game.server, "player1");
			OtherPlayer member = visitPlayer2(game, me);
			// Add friend, then yes: player2 holds player1's request.
			game.step("tap 235 90");
			for (int f = 0; f < 600 && !game.screen().contains("\u52a0\u4e3a\u597d\u53cb"); f += 10) {
				game.frames(10);
			}
			game.step("tap 337 63");
			for (int f = 0; f < 600 && game.server.byUid.get(member.uid).invites.isEmpty(); f += 10) {
				game.frames(10);
			}
			assertTrue(game.server.byUid.get(member.uid).invites.contains(me.uid));
			// Home: player1's own village under the village menu again.
			game.step("tap 140 298");
			for (int f = 0; f < 600 && !game.screen().contains("\"menuView\""); f += 10) {
				game.frames(10);
			}
			GameState2 state = GameState2.getInstance();
			VillageScene island = (VillageScene) state.dialogLayer.getChildView(state.farmWorldViewName, true);
			assertEquals(0, island.initMode);
			assertFalse(game.screen(), game.screen().contains("menuViewUserHome"));
		} finally {
			game.stop();
		}
	}
}
