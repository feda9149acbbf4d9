package brinetec.role;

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
import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * A role found back on the role page (360's menu, button 23): its server, its name, its security
 * code (28) and its phone (62, on the keypad) go to the game server, where a wrong code shows the
 * server's message and empties the code; the channel's sign-in (37) names the account, and the
 * retrieval (40) hands the role to it, so the next sign-in enters that role.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = RoleRetrievalTest.Qihoo360Application.class)
public class RoleRetrievalTest {
	public static class Qihoo360Application extends ChannelApplication {
		public Qihoo360Application() {
			super("zenlavia.wom2.cmge");
		}
	}

	@Test
	public void foundRoleGoesToTheChannelAccount() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// A role an earlier session made, with its security code and phone set.
			Method register = GameServer.class.getDeclaredMethod("register", JSONObject.class);
			register.setAccessible(true);
			register.invoke(game.server, new JSONObject().put("account", "hero1").put("password", "pw"));
			game.server.accounts.get("hero1").user.put("sCode", "abc123").put("phone", "13800000000");
			for (String step : new String[] {"frames 60", "tap 160 60", "frames 20", "tap 270 135", "frames 30",
					"tap 60 260", "frames 20", "tap 160 135", "text hero1", "tap 60 135", "text abc124",
					"tap 60 250", "frames 20", "tap 240 61", "tap 302 61", "tap 271 123"}) {
				game.step(step);
			}
			for (int i = 0; i < 8; i++) {
				game.step("tap 271 154");
			}
			for (String step : new String[] {"tap 60 64", "frames 20", "tap 380 100", "frames 10"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("\"wrong security code\"") && screen.contains("#28 Label at 5,119 size 105x36 \"\""));
			assertTrue(screen, screen.contains("#62 Label at 5,233 size 105x36 \"13800000000\""));
			for (String step : new String[] {"frames 40", "tap 60 135", "text abc123", "tap 380 100", "frames 10"}) {
				game.step(step);
			}
			screen = game.screen();
			assertTrue(screen, screen.contains("#24 ButtonView at 113,81"));
			for (String step : new String[] {"tap 270 175", "frames 30"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("#43 Label at 221,233 size 105x36 \"hero1\""), game.screen().contains("#43 Label at 221,233 size 105x36 \"hero1\""));
			for (String step : new String[] {"tap 380 175", "frames 30"}) {
				game.step(step);
			}
			screen = game.screen();
			assertTrue(screen, screen.contains("\"1373007\"") && !screen.contains("RolePage"));
			for (String step : new String[] {"frames 60", "tap 270 60", "frames 60", "frames 60"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			assertEquals(game.server.accounts.get("hero1").uid, GameState2.getInstance().playerData.uid);
		} finally {
			game.stop();
		}
	}
}
