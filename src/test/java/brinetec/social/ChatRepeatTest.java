package brinetec.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The same chat line twice in a row is refused with the code's notice and sent once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChatRepeatTest {
	@Test
	public void aRepeatedLineIsNotSent() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			// The chat bar, the chat's input, the line; the input again, the same line.
			for (String step : new String[] {"tap 480 305", "tap 500 60", "text hello world", "frames 40", "tap 500 60",
					"text hello world", "frames 20"}) {
				game.step(step);
			}
			String chat = game.waitFor("\"994278\"");
			assertTrue(chat, chat.contains("\"994278\""));
			JSONObject heard = other.send("villagecp", "chat", "getMsg", new JSONObject().put("lastId", 0));
			assertEquals(1, heard.getJSONArray("msgs").length());
		} finally {
			game.stop();
		}
	}
}
