package brinetec.level2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * CMGE's menu (level2.LevelScene, for platforms 8 and 9), by its package name: its login button
 * (2) signs the device in through the channel, the game server makes the channel account's player,
 * and the village opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = LevelMenuTest.CmgeApplication.class)
public class LevelMenuTest {
	public static class CmgeApplication extends ChannelApplication {
		public CmgeApplication() {
			super("zenlavia.wom.cmge");
		}
	}

	@Test
	public void loginButtonSignsTheDeviceIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			signIn(game, "CMGE:");
		} finally {
			game.stop();
		}
	}

	/** Taps the menu's login button and asserts the village and the channel account (prefix bp). */
	public static void signIn(GameDriver game, String bp) throws Exception {
		for (String step : new String[] {"frames 60", "frames 60"}) {
			game.step(step);
		}
		assertTrue(game.screen(), game.screen().contains("LevelScene") && !game.screen().contains("IslandScene"));
		for (String step : new String[] {"tap 270 60", "frames 60", "frames 60"}) {
			game.step(step);
		}
		assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
		assertTrue(game.server.accounts.keySet().toString(),
				game.server.accounts.keySet().stream().anyMatch(name -> name.startsWith(bp)));
	}
}
