package brinetec.screen7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The settings (the village's button 15 opens screen7's menu, its first tab the account's rows):
 * the logout row, once confirmed, leaves the village for the start menu with the logout notice
 * (1161597), where the saved account logs in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsLogoutTest {
	@Test
	public void logoutLeadsBackToTheStartAndLoginAgain() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			// The menu's rows scroll up to the logout row (LogoutPanel, its button 7).
			for (String step : new String[] {"tap 380 85", "frames 60", "drag 300 300 300 90", "frames 5",
					"drag 300 300 300 90", "frames 5", "drag 300 300 300 150", "frames 40"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("LogoutPanel at 0,30"), game.screen().contains("LogoutPanel at 0,30"));
			for (String step : new String[] {"tap 250 135", "frames 30", "tap 440 60", "frames 60"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("MenuScene") && screen.contains("\"1161597\"") && !screen.contains("IslandScene"));
			// The saved account logs in again; the gift bag's role list is closed.
			for (String step : new String[] {"tap 275 65", "frames 60", "tap 110 55", "tap 120 165", "frames 30",
					"wait GameScene at 64,20", "tap 120 80", "frames 60"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			assertEquals(game.server.accounts.get("player1").uid, GameState2.getInstance().playerData.uid);
		} finally {
			game.stop();
		}
	}
}
