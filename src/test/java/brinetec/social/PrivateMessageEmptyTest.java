/*
 * Sends an empty line from the private-message dialog and checks both ends. The dialog is reached
 * through FriendAcceptTest.openInvitations and the inviter's village button. The other player's
 * newpm must find nothing from player1, and player1's client session with him must hold no line.
 */
package brinetec.social;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** An empty line in the private-message dialog is not sent and not kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PrivateMessageEmptyTest {
	@Test
	public void anEmptyLineIsNotSent() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = FriendAcceptTest.openInvitations(game);
			// These are the same taps as in PrivateMessageTest, but "text" carries nothing, so the
			// dialog's input is submitted empty.
			for (String step : new String[] {"tap 275 65", "frames 60", "tap 70 110", "text", "frames 40"}) {
				game.step(step);
			}
			int me = game.server.accounts.get("player1").uid;
			// The query runs as the other player and asks for new messages from player1; zero
			// means no line reached the server.
			assertEquals(0, other.send("villagecp", "pm", "newpm", new JSONObject().put("fromuid", me)).getJSONArray("newpm").length());
			// A line the dialog kept would land in this session's chatList, as the one in
			// PrivateMessageTest does.
			assertEquals(0, GameState2.getInstance().personalMessageState.sessionManager.findSession(other.uid).chatList.items.size());
		} finally {
			game.stop();
		}
	}
}
