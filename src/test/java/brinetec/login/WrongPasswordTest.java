/*
 * Types a name and password that no registered account has into the login boxes and submits them.
 * It then reads the drawn screen for the server's refusal text.
 */
package brinetec.login;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A login the account server refuses shows the server's message and keeps the login dialog open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WrongPasswordTest {
	@Test
	public void refusedLoginShowsTheServersMessage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Nothing is registered beforehand, so nobody and badpass can't match an account; the
			// closing frames step advances the game before waitFor polls.
			for (String step : new String[] {"frames 60", "tap 275 65", "frames 60", "tap 120 85", "text nobody",
					"tap 230 85", "text badpass", "tap 120 165", "frames 10"}) {
				game.step(step);
			}
			String screen = game.waitFor("\"wrong account or password\"");
			assertTrue(screen, screen.contains("\"wrong account or password\""));
			// Both checks read the same dump, so the message and the still-open LoginScreen are
			// seen at once.
			assertTrue(screen, screen.contains("LoginScreen"));
		} finally {
			game.stop();
		}
	}
}
