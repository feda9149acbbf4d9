/*
 * Drives the start's registration by scripted steps: waits, a tap on each box followed by the text
 * typed into it, then a final tap. It checks both the drawn text and the game server's accounts.
 */
package brinetec.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A password and its confirmation that differ: the dialog shows text 1161581 and nothing is registered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RegisterConfirmTest {
	@Test
	public void differingConfirmationRegistersNothing() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The box tapped at 120,125 gets secret2 while the one before it got secret1; each
			// text step types into the box its preceding tap opened.
			for (String step : new String[] {"frames 60", "tap 275 65", "frames 60", "tap 300 85", "text player1",
					"tap 410 85", "text secret1", "tap 120 125", "text secret2", "tap 300 165"}) {
				game.step(step);
			}
			String screen = game.waitFor("\"1161581\"");
			assertTrue(screen, screen.contains("\"1161581\""));
			// The server's accounts map still lacks player1: no account came of the attempt.
			assertFalse(game.server.accounts.containsKey("player1"));
		} finally {
			game.stop();
		}
	}
}
