package brinetec.invite3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The invitation code at the first sign-in (while the server asks for it): the server's question,
 * then the code page (invite3.HubScene); the code typed is sent with the sign-in again, and the
 * server keeps who brought the player in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class InviteCodeTest {
	@Test
	public void codeNamesTheInviter() throws Exception {
		GameDriver game = new GameDriver();
		try {
			openCodePage(game);
			for (String step : new String[] {"tap 50 65", "frames 5", "text 20001", "frames 10", "tap 160 115"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			assertEquals("20001", game.server.accounts.get("player1").user.getString("invitedBy"));
		} finally {
			game.stop();
		}
	}

	/** Signs player1 in for the first time while the server asks for a code (player 20001's is one). */
	static void openCodePage(GameDriver game) throws Exception {
		game.server.askInviCode = true;
		GameServer.Account friend = new GameServer.Account();
		friend.uid = 20001;
		friend.user = new JSONObject().put("uId", friend.uid);
		game.server.byUid.put(friend.uid, friend);
		game.play("src/test/resources/play/start.txt");
		game.waitFor("\"invitation code?\"");
		game.step("tap 440 60");
		assertTrue(game.waitFor("HubScene"), game.screen().contains("HubScene"));
	}
}
