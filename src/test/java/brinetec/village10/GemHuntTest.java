package brinetec.village10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village menu's gem entry (11) opens the gem hunt (scene 36) with its first hunter open; a
 * search there costs 8000 money, so the new player's 1000 gets the game's not-enough-money hint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemHuntTest {
	/** The guides that unlock the bag and the gems (10004, 10006). */
	public static final String[] GEMS = {"10004", "10006"};

	/** From the village menu to the gem hunt, after the start of a player whose bag and gems are unlocked (GEMS). */
	public static void openGems(GameDriver game) {
		for (String step : new String[] {"tap 270 85", "frames 30", "tap 201 90", "frames 60"}) {
			game.step(step);
		}
	}

	@Test
	public void aSearchShortOfMoneyIsRefused() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter(GEMS);
			openGems(game);
			String screen = game.waitFor("GemScreen");
			assertTrue(screen, screen.contains("GemScreen"));
			assertTrue(screen, screen.contains("#200 Button at 5,200 size 80x38 (tap)\n"));
			assertTrue(screen, screen.contains("#201 Button at 90,200 size 80x38 (tap) (off)"));
			game.step("tap 40 215");
			screen = game.screen();
			assertTrue(screen, screen.contains("\"922066\""));
			assertEquals(1000, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
