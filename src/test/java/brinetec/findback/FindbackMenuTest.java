package brinetec.findback;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * The menu of a channel without its own (Tencent, by its package name), FindbackScene: its login
 * button signs the device in through the channel and enters the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = FindbackMenuTest.TencentApplication.class)
public class FindbackMenuTest {
	public static class TencentApplication extends ChannelApplication {
		public TencentApplication() {
			super("zenlavia.wom.tencent");
		}
	}

	@Test
	public void channelMenuSignsTheDeviceIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.step("frames 60");
			assertTrue(game.waitFor("FindbackScene"), game.screen().contains("FindbackScene"));
			for (String step : new String[] {"tap 275 65", "frames 60", "frames 60"}) {
				game.step(step);
			}
			String screen = game.waitFor("IslandScene");
			assertTrue(screen, screen.contains("IslandScene"));
			assertTrue(game.server.accounts.keySet().toString(),
					game.server.accounts.keySet().stream().anyMatch(name -> name.startsWith("TENCENT:")));
		} finally {
			game.stop();
		}
	}
}
