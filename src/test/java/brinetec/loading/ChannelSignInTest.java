package brinetec.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * The channel's sign-in (AnZhi, by its package name): its logo (scene 0), then its menu (2) signs in
 * through the channel's stand-in whoever is typed (no one for an empty name); the game server makes
 * that channel account's player, and the village menu's entry 39 opens the channel's account centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = ChannelSignInTest.AnZhiApplication.class)
public class ChannelSignInTest {
	public static class AnZhiApplication extends ChannelApplication {
		public AnZhiApplication() {
			super("zenlavia.wom.anzhi");
		}
	}

	@Test
	public void channelAccountSignsInAndOpensItsAccountCentre() throws Exception {
		GameDriver game = new GameDriver();
		try {
			assertTrue(game.waitFor("ActionScene"), game.screen().contains("ActionScene"));
			for (String step : new String[] {"frames 60", "tap 275 65", "text", "frames 10"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("LoadingScene"), game.screen().contains("LoadingScene"));
			for (String step : new String[] {"tap 275 65", "text chan1", "frames 60", "frames 60"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			assertTrue(game.server.accounts.containsKey("ANZHI:chan1"));
			assertFalse(game.server.accounts.containsKey("ANZHI:"));
			// The menu button (13), then entry 39 of its info list.
			game.step("tap 270 85");
			game.step("frames 20");
			game.step("tap 274 220");
			AlertDialog centre = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(centre.isShowing());
			assertEquals("chan1", Shadows.shadowOf(centre).getMessage());
		} finally {
			game.stop();
		}
	}
}
