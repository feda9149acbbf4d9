/*
 * Starts MainActivity under Robolectric and checks that it runs under HLApplication, keeps the
 * default channel name, and sets the game surface as the app's GL view.
 */
package zenlavia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brinetec.base.AppBase;
import brinetec.channel.ChannelSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsUnderHLApplicationOnTheDefaultChannelWithTheGameView() {
		// setup() drives the activity through create, start and resume before the checks.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(activity.getApplication() instanceof HLApplication);
		// The package name is not one of the alternate channels, so the default stays.
		assertEquals("Go2Play", ChannelSettings.channelName);
		assertTrue(AppBase.getGlView() instanceof GameSurfaceView);
		((GameSurfaceView) AppBase.getGlView()).stopped = true;
	}
}
