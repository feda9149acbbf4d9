package brinetec.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState;
import brinetec.stubserver.GameServer.Account;
import zenlavia.game.GameDriver;

/**
 * A friend invitation answered from the messages scene, which the friend guide's Go opens (on its
 * search tab): its invitations tab lists the inviter; accept makes both friends and takes the
 * invitation off the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FriendAcceptTest {
	/** Starts, has player2 invite player1 and opens the invitations tab. */
	static OtherPlayer openInvitations(GameDriver game) throws Exception {
		OtherPlayer other = new OtherPlayer(game.server, "player2");
		game.play("src/test/resources/play/start.txt");
		other.send("user", "friend", "inviteFriend", new JSONObject().put("fuid", game.server.accounts.get("player1").uid));
		// The friend guide's hotspot (the fourth), its Go, the invitations tab.
		for (String step : new String[] {"frames 10", "tap 30 224", "frames 20", "tap 57 64", "frames 40", "tap 455 20",
				"frames 40"}) {
			game.step(step);
		}
		assertTrue(game.screen(), game.screen().contains("FriendAcceptScene") && game.screen().contains("\"player2 - Local 1\""));
		return other;
	}

	@Test
	public void acceptMakesBothFriends() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = openInvitations(game);
			game.step("tap 355 65");
			game.step("frames 60");
			// The answered invitation leaves the tab.
			for (int f = 0; f < 600 && game.screen().contains("\"player2 - Local 1\""); f += 10) {
				game.frames(10);
			}
			assertFalse(game.screen(), game.screen().contains("\"player2 - Local 1\""));
			Account me = game.server.accounts.get("player1");
			assertTrue(me.friends.contains(other.uid) && game.server.byUid.get(other.uid).friends.contains(me.uid));
			assertTrue(GameState.getInstance().dataStore.contains(other.uid));
			// The friend guide is met: its end shows.
			assertTrue(game.waitFor("\"9990\""), game.screen().contains("\"9990\""));
		} finally {
			game.stop();
		}
	}
}
