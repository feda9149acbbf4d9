package brinetec.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * The account switch (360, by its package name): the village menu's entry 38 logs out of the
 * channel, whose logout brings the game back to the channel's sign-in with the logout notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = AccountSwitchTest.Qihoo360Application.class)
public class AccountSwitchTest {
	public static class Qihoo360Application extends ChannelApplication {
		public Qihoo360Application() {
			super("zenlavia.wom2.cmge");
		}
	}

	@Test
	public void entry38LogsOutBackToTheSignIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			for (String step : new String[] {"frames 60", "tap 270 60", "frames 60", "frames 60"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			// The menu button (13), then entry 38 of its info list.
			for (String step : new String[] {"tap 270 85", "frames 20", "tap 274 220", "frames 30"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertFalse(screen, screen.contains("IslandScene"));
			assertTrue(screen, screen.contains("LoginScene") && screen.contains("\"922008\""));
			assertFalse(GameState2.getInstance().userConfig.isLoggedIn());
		} finally {
			game.stop();
		}
	}
}
