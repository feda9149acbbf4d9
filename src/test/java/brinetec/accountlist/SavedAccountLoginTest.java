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
 * is listed in the login dialog; tapping one (the second of two) fills the login fields, and the login
 * signs it in.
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
			register.invoke(game.server, new JSONObject().put("account", "player2").put("password", "secret2"));
			RuntimeEnvironment.getApplication().getSharedPreferences("accounts", 0).edit()
					.putString("accounts", "[{\"u\":\"player1\",\"p\":\"secret1\",\"t\":2},{\"u\":\"player2\",\"p\":\"secret2\",\"t\":1}]")
					.commit();
			// The second of the list, which stays named as it is drawn selected.
			for (String step : new String[] {"frames 60", "tap 275 65", "frames 60", "tap 110 85", "frames 10"}) {
				game.step(step);
			}
			String filled = game.waitFor("#4 Label at 69,65 size 105x38 \"player2\"");
			assertTrue(filled, filled.contains("#4 Label at 69,65 size 105x38 \"player2\""));
			assertTrue(filled, filled.contains("layout: page 2 at 89,75\n                #22 Label at 89,75 size 70x30 \"player2\""));
			// The login signs it in; the gift bag's role list that follows is closed.
			for (String step : new String[] {"tap 120 165", "frames 30", "wait GameScene at 64,20", "tap 120 80", "frames 30"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			assertEquals(game.server.accounts.get("player2").uid, GameState2.getInstance().playerData.uid);
		} finally {
			game.stop();
		}
	}
}
