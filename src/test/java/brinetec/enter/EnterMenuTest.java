/*
 * Starts the game under a channel application, taps the entry scene's login and checks that the
 * village shows and that the server now holds an account with the channel's name prefix.
 */
package brinetec.enter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * The Lenovo channel's menu (by its package name), EnterScene: its login button signs the device
 * in through the channel and enters the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = EnterMenuTest.LenovoApplication.class)
public class EnterMenuTest {
	public static class LenovoApplication extends ChannelApplication {
		public LenovoApplication() {
			super("zenlavia.wom.lenovo");
		}
	}

	@Test
	public void channelMenuSignsTheDeviceIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.step("frames 60");
			assertTrue(game.waitFor("EnterScene"), game.screen().contains("EnterScene"));
			for (String step : new String[] {"tap 275 65", "frames 60", "frames 60"}) {
				game.step(step);
			}
			String screen = game.waitFor("IslandScene");
			assertTrue(screen, screen.contains("IslandScene"));
			// Only a sign-in through the channel yields an account name with this prefix.
			assertTrue(game.server.accounts.keySet().toString(),
					game.server.accounts.keySet().stream().anyMatch(name -> name.startsWith("LENOVO:")));
		} finally {
			game.stop();
		}
	}
}
