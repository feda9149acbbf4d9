package brinetec.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.account3.Account;
import brinetec.config.GameState2;
import brinetec.stubserver.GameServer;
import zenlavia.game.GameDriver;

/**
 * The village menu's account change (hint 33): the start's login screen opens over player1's
 * village, holding its taps from the village beneath; its back button closes it, and signing in as
 * player2 there enters player2's village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AccountChangeTest {
	@Test
	public void signsInAsAnotherAccount() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			Method register = GameServer.class.getDeclaredMethod("register", JSONObject.class);
			register.setAccessible(true);
			register.invoke(game.server, new JSONObject().put("account", "player2").put("password", "secret2"));
			// Its back button only closes it: player1 stays in his village.
			game.tapHint(33);
			game.step("frames 30");
			assertTrue(game.waitFor("\"player1\""), game.screen().contains("\"player1\""));
			// Its password box, over the village's settings entry, takes the tap (the text step fails
			// unless its input box opened) and the village beneath doesn't: no settings window (page 37).
			game.step("tap 410 85");
			game.step("text secret2");
			String screen = game.waitFor("LoginScreen");
			assertFalse(screen, screen.contains("drawContext: page 37"));
			game.step("tap 440 165");
			game.step("frames 30");
			assertFalse(game.screen(), game.screen().contains("LoginScreen"));
			game.tapHint(33);
			for (String step : new String[] {"frames 30", "tap 100 85", "text player2", "tap 200 85", "text secret2", "tap 120 165"}) {
				game.step(step);
			}
			int uid = game.server.accounts.get("player2").uid;
			for (int f = 0; f < 600 && !game.screen().contains("GameScene"); f += 10) {
				game.frames(10);
			}
			// The gift bag's role list lists player2's role; closed, his village loads.
			assertTrue(game.waitFor("player2\""), game.screen().contains("player2\""));
			game.step("tap 120 80");
			for (int f = 0; f < 600 && !game.screen().contains("\"menuView\""); f += 10) {
				game.frames(10);
			}
			assertEquals(uid, GameState2.getInstance().playerData.uid);
			assertTrue(game.waitFor("\"menuView\""), game.screen().contains("\"menuView\""));
			// Saved on the device, first: the next account change lists it.
			assertEquals("player2", ((Account) GameState2.getInstance().accountStore.accounts.get(0)).username.value);
		} finally {
			game.stop();
		}
	}
}
