package brinetec.role;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.ChannelApplication;
import zenlavia.game.GameDriver;

/**
 * The role page (360's menu, its button 23): checking a role with no server chosen asks for one;
 * the server field (30) lists the game server's servers, and the one tapped becomes the page's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = ServerChoiceTest.Qihoo360Application.class)
public class ServerChoiceTest {
	public static class Qihoo360Application extends ChannelApplication {
		public Qihoo360Application() {
			super("zenlavia.wom2.cmge");
		}
	}

	@Test
	public void serverListChoiceFillsTheServerField() throws Exception {
		GameDriver game = new GameDriver();
		try {
			for (String step : new String[] {"frames 60", "tap 160 60", "frames 20", "tap 380 100", "frames 10"}) {
				game.step(step);
			}
			String screen = game.screen();
			assertTrue(screen, screen.contains("RolePage") && screen.contains("\"selectServerHint\""));
			// the retrieval (40) asks for a server too; the channel's sign-in (37) turns to the play tab
			for (String step : new String[] {"frames 60", "tap 380 175", "frames 10"}) {
				game.step(step);
			}
			assertTrue(game.screen(), game.screen().contains("\"selectServerHint\""));
			for (String step : new String[] {"frames 60", "tap 270 175", "frames 30"}) {
				game.step(step);
			}
			assertFalse(game.screen(), game.screen().contains("#24 ButtonView"));
			for (String step : new String[] {"frames 60", "tap 270 135", "frames 30"}) {
				game.step(step);
			}
			assertTrue(game.waitFor("GridPanel"), game.screen().contains("GridPanel"));
			game.step("tap 60 260");
			game.step("frames 20");
			screen = game.screen();
			assertTrue(screen, screen.contains("#30 Label at 221,119 size 105x36 \"Local 1\""));
			assertFalse(screen, screen.contains("GridPanel"));
		} finally {
			game.stop();
		}
	}
}
