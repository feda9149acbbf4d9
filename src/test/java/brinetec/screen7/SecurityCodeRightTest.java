/*
 * Passes the same code as the role's code to SecurityCodeTest.enterCode, waits for message
 * 1372999, and checks that the pvp state's three flags are all set.
 */
package brinetec.screen7;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** The right security code turns the remember toggle on: the role is unlocked and remembered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SecurityCodeRightTest {
	@Test
	public void rightCodeTurnsTheToggleOn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			SecurityCodeTest.enterCode(game, "4321", "4321");
			String screen = game.waitFor("\"1372999\"");
			assertTrue(screen, screen.contains("\"1372999\""));
			GameState2 state = GameState2.getInstance();
			// The wrong-code test expects hidden and locked to stay false, so all three being true
			// tells the two outcomes apart.
			assertTrue(state.pvpState.hidden && state.pvpState.locked && state.pvpState.readOnly);
		} finally {
			game.stop();
		}
	}
}
