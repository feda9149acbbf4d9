package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.chat3.ChatMessage;
import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A private message from the dialog that an inviter's village button opens: the typed line
 * reaches the other player and stays in the conversation the message store keeps, with the time it
 * was sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PrivateMessageTest {
	@Test
	public void aTypedLineReachesTheOtherPlayer() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = FriendAcceptTest.openInvitations(game);
			// The row's village button opens the dialog; its input, the line.
			for (String step : new String[] {"tap 275 65", "frames 60", "tap 70 110", "text hello there", "frames 40"}) {
				game.step(step);
			}
			assertTrue(game.screen(), game.screen().contains("VillageMapDialog") && game.screen().contains("\"player2\"")
					&& game.screen().contains("SnapScrollArea"));
			int me = game.server.accounts.get("player1").uid;
			JSONArray heard = other.send("villagecp", "pm", "newpm", new JSONObject().put("fromuid", me)).getJSONArray("newpm");
			assertEquals(1, heard.length());
			assertEquals(1, GameState2.getInstance().personalMessageState.sessionManager.findSession(other.uid).chatList.items.size());
			// The line shows when it was sent: the server's time, not the hour of the day.
			ChatMessage line = (ChatMessage) GameState2.getInstance().personalMessageState.sessionManager.findSession(other.uid).chatList.items.get(0);
			assertTrue(String.valueOf(line.date), Math.abs(System.currentTimeMillis() / 1000 - line.date) < 600);
			assertTrue(game.screen(), game.screen().contains("\"" + GameState2.formatDateTime(line.date) + "\""));
		} finally {
			game.stop();
		}
	}
}
