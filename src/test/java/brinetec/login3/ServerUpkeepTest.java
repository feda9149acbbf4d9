package brinetec.login3;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Server choice with no open server: the login scene (13) says the servers are under upkeep and goes back to the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ServerUpkeepTest {
	@Test
	public void noOpenServerShowsUpkeepAndReturnsToTheMenu() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.serverStatus = 1;
			game.play("src/test/resources/play/start.txt");
			String screen = game.waitFor("服务器维护中");
			assertTrue(screen, screen.contains("服务器维护中"));
			game.step("tap 440 60");
			game.step("frames 30");
			screen = game.screen();
			assertTrue(screen, screen.contains("MenuScene") && !screen.contains("服务器维护中"));
		} finally {
			game.stop();
		}
	}
}
