/*
 * Seeds the notice server with one current notice, then plays the recorded start script. It waits
 * until the screen lists SettingsScene, taps the close button at 455,20 and checks that the window
 * has gone. The game is driven only through taps, frames and screen dumps.
 */
package brinetec.menu2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The start notices: a notice the notice server holds opens the notice window (layout 135) at login; its button 44 closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartNoticeTest {
	@Test
	public void heldNoticeOpensTheNoticeWindow() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// Notice times are in whole seconds since the epoch. The notice runs from now - 60 to
			// now + 3600, so it is already open at login and stays open for the whole test.
			int now = (int) (System.currentTimeMillis() / 1000L);
			game.server.notices.add(new JSONObject().put("mId", 1).put("startTime", now - 60).put("endTime", now + 3600)
					.put("notices", new JSONArray().put(new JSONObject().put("mLang", "zh").put("mSubject", "Welcome")
							.put("mImg", "").put("mLink", ""))));
			game.play("src/test/resources/play/start.txt");
			String screen = game.waitFor("SettingsScene");
			assertTrue(screen, screen.contains("SettingsScene"));
			// The tap is followed by 20 frames so the window can finish closing before the screen
			// is read.
			game.step("tap 455 20");
			game.step("frames 20");
			screen = game.screen();
			assertFalse(screen, screen.contains("SettingsScene"));
		} finally {
			game.stop();
		}
	}
}
