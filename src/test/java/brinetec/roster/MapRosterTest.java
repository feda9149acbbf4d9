package brinetec.roster;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The world map's pet button (15) opens the roster (scene 22) with the player's pets on its grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MapRosterTest {
	@Test
	public void theWorldMapOpensThePetRoster() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(6);
			game.frames(30);
			// Button 15's top edge, above the chat bar.
			game.step("tap 425 287");
			game.frames(40);
			String screen = game.waitFor("TileScene");
			assertTrue(screen, screen.contains("TileScene"));
			// The new player's one pet fills the first tile (page 7); the rest are empty (page 2).
			assertTrue(screen, screen.split("pageState: page 7").length == 2);
			assertTrue(screen, screen.contains("pageState: page 2"));
		} finally {
			game.stop();
		}
	}
}
