package brinetec.building;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A kind the player can't pay for: the habitat (101) costs 200 gold, the new player has none, so
 * the pick shows 922050 and nothing is placed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BuildTooDearTest {
	@Test
	public void habitatWithoutGoldIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			BuildFromMenuTest.openBuildList(game);
			// The first tab lists the habitat.
			game.step("tap 300 60");
			game.frames(10);
			String screen = game.waitFor("\"922050\"");
			assertTrue(screen, screen.contains("\"922050\""));
			assertFalse(screen, screen.contains("CarouselView"));
			assertEquals(2, game.server.accounts.get("player1").buildings.length());
		} finally {
			game.stop();
		}
	}
}
