package brinetec.village2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village menu's bag entry (10) opens the bag: the new player's slots (stuffNumMax 8), all
 * empty, then the slot that buys one more, whose price the game asks to confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BagTest {
	@Test
	public void showsTheSlotsAndOffersOneMore() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter("10004");
			game.step("tap 270 85");
			game.step("frames 30");
			game.step("tap 201 90");
			game.step("frames 30");
			String screen = game.waitFor("VillageStuffMenu");
			assertTrue(screen, screen.contains("VillageStuffMenu"));
			assertEquals(screen, 8, screen.split("layout: page 2 at").length - 1);
			assertEquals(screen, 1, screen.split("layout: page 3 at").length - 1);
			game.step("tap 60 215");
			screen = game.screen();
			assertTrue(screen, screen.contains("DialogWindow"));
			assertTrue(screen, screen.contains("\"949173\""));
		} finally {
			game.stop();
		}
	}
}
