package brinetec.confirm;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * The UC channel (by its package name): its logo (scene 0) hands on to its second logo (19), then
 * its menu, ConfirmScene, signs the device in through the channel at once and enters the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = ConfirmMenuTest.UcApplication.class)
public class ConfirmMenuTest {
	public static class UcApplication extends ChannelApplication {
		public UcApplication() {
			super("zenlavia.wom.uc");
		}
	}

	@Test
	public void channelMenuSignsTheDeviceIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			assertTrue(game.waitFor("ActionScene"), game.screen().contains("ActionScene"));
			// The gift bag's role list that the sign-in shows is closed.
			for (String step : new String[] {"frames 60", "frames 60", "frames 60", "wait GameScene at 64,20", "tap 120 80", "frames 60"}) {
				game.step(step);
			}
			String screen = game.waitFor("IslandScene");
			assertTrue(screen, screen.contains("IslandScene"));
			assertTrue(game.server.accounts.keySet().toString(),
					game.server.accounts.keySet().stream().anyMatch(name -> name.startsWith("UC:")));
		} finally {
			game.stop();
		}
	}
}
