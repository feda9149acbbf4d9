/*
 * Runs the start script and checks that it ends in the island scene with the farm world view, and
 * that the server now holds the account player1.
 */
package brinetec.gameflow;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The README's start: register, log in and enter the village (scene 3, then the island, scene 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VillageEntryTest {
	@Test
	public void registersLogsInAndEntersTheVillage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// The script registers player1 on the driver's server, which is why the account check
			// below can pass.
			game.play("src/test/resources/play/start.txt");
			String screen = game.waitFor("IslandScene");
			assertTrue(screen, screen.contains("IslandScene"));
			assertTrue(screen, screen.contains("\"farmWorldView\""));
			assertTrue(game.server.accounts.containsKey("player1"));
		} finally {
			game.stop();
		}
	}
}
