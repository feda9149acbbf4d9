package brinetec.findback;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * AndGame (platform 39, by its package name) loads its channel SDK's native library (megjb, the
 * build's stand-in) as it starts, then opens the channel's first screen, FindbackScene: its login
 * button signs the device in through the channel and enters the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = AndGameStartTest.AndGameApplication.class)
public class AndGameStartTest {
	public static class AndGameApplication extends ChannelApplication {
		public AndGameApplication() {
			super("zenlavia.wom.andgame");
		}
	}

	@Test
	public void startsAndSignsTheDeviceIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			assertTrue(game.waitFor("FindbackScene"), game.screen().contains("FindbackScene"));
			for (String step : new String[] {"frames 30", "tap 275 65", "frames 60"}) {
				game.step(step);
			}
			String screen = game.waitFor("IslandScene");
			assertTrue(screen, screen.contains("IslandScene"));
			assertTrue(game.server.accounts.keySet().toString(),
					game.server.accounts.keySet().stream().anyMatch(name -> name.startsWith("ANDGAME:")));
		} finally {
			game.stop();
		}
	}
}
