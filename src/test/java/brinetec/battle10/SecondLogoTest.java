package brinetec.battle10;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The UC channel's second logo (scene 19): with a network it hands on to the channel's menu; without
 * one it asks the player to retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = brinetec.confirm.ConfirmMenuTest.UcApplication.class)
public class SecondLogoTest {
	@Test
	public void withoutANetworkItAsksToRetry() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		GameDriver game = new GameDriver();
		try {
			game.step("frames 60");
			String asked = game.screen();
			assertTrue(asked, asked.contains("BattleScene") && asked.contains("#1 CardSprite at 69,44 size 105x38 \"1449197\""));
			// the network is back: the retry leads on to the channel's menu
			shadowOf(manager).setActiveNetworkInfo(network);
			game.step("tap 330 60");
			game.step("frames 60");
			String screen = game.screen();
			assertTrue(screen, screen.contains("LoginScene") && !screen.contains("BattleScene"));
		} finally {
			game.stop();
		}
	}
}
