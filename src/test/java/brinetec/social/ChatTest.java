package brinetec.social;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** World chat from the village's chat bar: a line sent shows in the chat and reaches the other players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChatTest {
	@Test
	public void aLineSentShowsInTheWorldChat() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			// The chat bar, the chat's input, the line.
			for (String step : new String[] {"tap 480 305", "tap 500 60", "text hello world", "frames 40"}) {
				game.step(step);
			}
			String chat = game.waitFor("hello world");
			assertTrue(chat, chat.contains("hello world"));
			JSONObject heard = other.send("villagecp", "chat", "getMsg", new JSONObject().put("lastId", 0));
			assertTrue(heard.toString(), heard.getJSONArray("msgs").getJSONObject(0).getString("msg").equals("hello world"));
		} finally {
			game.stop();
		}
	}
}
