package brinetec.start;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The first start on the default channel: the start scene (1) opens the menu (2), whose button 2 opens the login dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FirstStartTest {
	@Test
	public void startOpensTheMenuAndItsLoginDialog() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.step("frames 60");
			String menu = game.screen();
			assertTrue(menu, menu.contains("MenuScene") && menu.contains("#2 Button at 221,45"));
			game.step("tap 275 65");
			String dialog = game.screen();
			assertTrue(dialog, dialog.contains("LoginScreen") && dialog.contains("#52 Button"));
		} finally {
			game.stop();
		}
	}
}
