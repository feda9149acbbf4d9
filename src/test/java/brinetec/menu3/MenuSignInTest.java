package brinetec.menu3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * EGame's start menu (menu3.MenuScene, platform 4, layout 2's page 36), by its package name: its
 * login button (2) opens the account window (account2.AccountScene), where a new player registers
 * and is signed in, and the village opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = MenuSignInTest.EGameApplication.class)
public class MenuSignInTest {
	public static class EGameApplication extends ChannelApplication {
		public EGameApplication() {
			super("zenlavia.wom.egame");
		}
	}

	@Test
	public void accountWindowRegistersAndSignsIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			assertTrue(game.waitFor("screen: page 36"), game.screen().contains("#2 Button at 221,45"));
			game.step("tap 270 60");
			assertTrue(game.waitFor("AccountScene"), game.screen().contains("AccountScene"));
			// The registration page (53), its account, password and confirmation, the mode (12), register (54).
			for (String step : new String[] {"frames 30", "tap 337 164", "frames 30", "tap 121 84", "text egame1",
					"tap 229 84", "text secret1", "tap 337 84", "text secret1", "tap 337 124", "tap 445 164"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("GameScene at 64,20"), game.screen().contains("GameScene at 64,20"));
			game.step("tap 120 80");
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			assertTrue(game.server.accounts.keySet().toString(), game.server.accounts.containsKey("egame1"));
		} finally {
			game.stop();
		}
	}
}
