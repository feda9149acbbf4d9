package brinetec.accountlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * Logging in again from the saved account list: an account an earlier session saved on the device
 * is listed in the login dialog; tapping it fills the login fields, and the login signs it in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SavedAccountLoginTest {
	@Test
	public void tappedAccountLogsIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// What an earlier session left: the account on the server, and saved on the device.
			Method register = GameServer.class.getDeclaredMethod("register", JSONObject.class);
			register.setAccessible(true);
			register.invoke(game.server, new JSONObject().put("account", "player1").put("password", "secret1"));
			RuntimeEnvironment.getApplication().getSharedPreferences("accounts", 0).edit()
					.putString("accounts", "[{\"u\":\"player1\",\"p\":\"secret1\",\"t\":1}]").commit();
			for (String step : new String[] {"frames 60", "tap 275 65", "frames 60", "tap 110 55"}) {
				game.step(step);
			}
			String filled = game.waitFor("#4 Label at 69,65 size 105x38 \"player1\"");
			assertTrue(filled, filled.contains("#4 Label at 69,65 size 105x38 \"player1\""));
			// The login signs it in; the gift bag's role list that follows is closed.
			for (String step : new String[] {"tap 120 165", "frames 30", "tap 120 80", "frames 30"}) {
				game.step(step);
			}
			assertEquals(game.server.accounts.get("player1").uid, GameState2.getInstance().playerData.uid);
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
		} finally {
			game.stop();
		}
	}
}
