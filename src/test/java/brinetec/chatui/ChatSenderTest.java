package brinetec.chatui;

import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.social.OtherPlayer;
import zenlavia.game.GameDriver;

/**
 * A line another player sent shows in the world chat with his avatar (layout 137 page 9), and the
 * avatar (widget 29) opens his options (PopupView): the row's per-frame step is the tile's update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChatSenderTest {
	@Test
	public void aLinesSenderOpensHisOptions() throws Exception {
		GameDriver game = new GameDriver();
		try {
			OtherPlayer other = new OtherPlayer(game.server, "player2");
			game.play("src/test/resources/play/start.txt");
			other.send("villagecp", "chat", "sendMsg", new JSONObject().put("msg", "hi there"));
			game.step("tap 480 305");
			for (int f = 0; f < 600 && !game.screen().contains("hi there"); f += 10) game.frames(10);
			assertTrue(game.waitFor("#11 Banner at 7,82 size 36x36"), game.screen().contains("#11 Banner at 7,82 size 36x36"));
			game.step("tap 20 100");
			for (int f = 0; f < 300 && !game.screen().contains("PopupView"); f += 10) game.frames(10);
			assertTrue(game.waitFor("PopupView"), game.screen().contains("PopupView"));
		} finally {
			game.stop();
		}
	}
}
