package brinetec.level3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * WanDouJia's menu (level3.LevelScene, platform 17), by its package name: as CMGE's (level2), its
 * login button signs the device in through the channel and the village opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = LevelMenuTest.WandoujiaApplication.class)
public class LevelMenuTest {
	public static class WandoujiaApplication extends ChannelApplication {
		public WandoujiaApplication() {
			super("zenlavia.wom.wdj");
		}
	}

	@Test
	public void loginButtonSignsTheDeviceIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			brinetec.level2.LevelMenuTest.signIn(game, "WDJ:");
		} finally {
			game.stop();
		}
	}
}
