package brinetec.screen7;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The security code's tab of the game's menu (listed while the server has the code open and the
 * player has unlocked it): its remember toggle asks for the code first, and a wrong code shows the
 * server's message and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SecurityCodeTest {
	@Test
	public void wrongCodeShowsTheMessage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			enterCode(game, "4321", "1234");
			assertTrue(game.waitFor("\"wrong security code\""), game.screen().contains("\"wrong security code\""));
			assertFalse(GameState2.getInstance().pvpState.hidden);
			assertFalse(GameState2.getInstance().pvpState.locked);
		} finally {
			game.stop();
		}
	}

	/** Logs in, unlocks the code's tab (the flag activity "securitycode" sets) and opens it. */
	static void openTab(GameDriver game) throws Exception {
		game.startAfter("10022");
		for (String step : new String[] {"tap 380 85", "frames 60", "drag 500 64 100 64", "frames 20", "drag 500 64 100 64",
				"frames 20", "tap 300 64", "frames 30"}) {
			game.step(step);
		}
		assertTrue(game.waitFor("MusicTogglePanel"), game.screen().contains("MusicTogglePanel"));
	}

	/** With the role's security code set, taps the remember toggle and enters code. */
	static void enterCode(GameDriver game, String roleCode, String code) throws Exception {
		game.server.starting = account -> account.user.put("sCode", roleCode);
		openTab(game);
		for (String step : new String[] {"tap 140 185", "frames 60", "tap 380 175", "text " + code, "frames 10",
				"tap 57 61", "frames 30", "tap 337 63", "frames 20"}) {
			game.step(step);
		}
	}
}
