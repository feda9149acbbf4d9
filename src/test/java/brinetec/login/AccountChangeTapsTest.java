package brinetec.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A window over the village holds its taps: the account change's register boxes, over the village
 * menu's button and its settings entry, only open their own input boxes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AccountChangeTapsTest {
	@Test
	public void boxesOpenNoVillageWindow() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(33);
			for (int f = 0; f < 600 && !game.screen().contains("LoginScreen"); f += 10) {
				game.frames(10);
			}
			// Each text step fails unless the tap opened the window's input box.
			for (String step : new String[] {"tap 300 85", "text player2", "tap 410 85", "text secret2", "frames 30"}) {
				game.step(step);
			}
			String screen = game.waitFor("LoginScreen");
			assertTrue(screen, screen.contains("LoginScreen"));
			assertFalse(screen, screen.contains("\"menuButtonGroupHView\""));
			assertFalse(screen, screen.contains("drawContext: page 37"));
		} finally {
			game.stop();
		}
	}
}
