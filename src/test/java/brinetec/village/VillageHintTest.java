package brinetec.village;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The village's hints: a new player's first hint (37) tells the time left of his first three days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VillageHintTest {
	@Test
	public void theNewPlayersHintTellsHisDaysLeft() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(37);
			game.frames(20);
			String screen = game.waitFor("DialogWindow");
			assertTrue(screen, screen.contains("DialogWindow"));
			assertTrue(screen, screen.contains("\"1280780\""));
		} finally {
			game.stop();
		}
	}
}
