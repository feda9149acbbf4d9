package brinetec.loading2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * A channel whose start-up readies its SDK first (91, by its package name): the loading scene (16)
 * waits for the channel, then the start scene opens the channel's menu (intro2), which signs the
 * device in through the channel at once and enters the village.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = ChannelStartTest.Nd91Application.class)
public class ChannelStartTest {
	public static class Nd91Application extends ChannelApplication {
		public Nd91Application() {
			super("zenlavia.wom.nd91");
		}
	}

	@Test
	public void loadingThenChannelSignInOfTheDevice() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.step("frames 30");
			String screen = game.waitFor("IslandScene");
			assertTrue(screen, screen.contains("IslandScene"));
			assertTrue(game.server.accounts.keySet().toString(),
					game.server.accounts.keySet().stream().anyMatch(name -> name.startsWith("91_ANDROID:")));
		} finally {
			game.stop();
		}
	}
}
