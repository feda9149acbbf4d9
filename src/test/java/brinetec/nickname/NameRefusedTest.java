/*
 * Registers an account named Hero on the game server before the player signs in. On the name page
 * it then submits an empty name, expecting the page's own message, and then Hero, expecting the
 * server's refusal. The page must stay open, and the player's stored name must still be empty.
 */
package brinetec.nickname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The name page's refusals: an empty name is refused by the page itself (1456216), a name another
 * player holds by the game server, whose message the page shows while it stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = NameEditTest.Qihoo360Application.class)
public class NameRefusedTest {
	@Test
	public void emptyAndTakenNamesAreRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// register is private, so reflection calls it to make Hero an existing account before
			// the player's own sign-in.
			Method register = GameServer.class.getDeclaredMethod("register", JSONObject.class);
			register.setAccessible(true);
			register.invoke(game.server, new JSONObject().put("account", "Hero").put("password", "pw"));
			NameEditTest.openNamePage(game);
			for (String step : new String[] {"tap 50 60", "frames 30"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("\"1456216\""), game.screen().contains("\"1456216\""));
			// The test waits 90 frames after the first message before tapping the name field,
			// typing Hero and submitting.
			for (String step : new String[] {"frames 90", "tap 150 20", "frames 10", "text Hero", "frames 10", "tap 50 60", "frames 30"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"name taken\"") && screen.contains("NameEditScene"));
			// The refused name must leave the player's server-side uName empty.
			assertEquals("", game.server.byUid.get(GameState2.getInstance().playerData.uid).user.getString("uName"));
		} finally {
			game.stop();
		}
	}
}
