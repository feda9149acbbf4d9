package brinetec.village10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * Gem hunting: the first hunter's searches (8000 each) open the next hunter, then find a gem of
 * the Gem seed, which lies on the board; tapped, it shows its stats and breaks into gem dust.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemBreakTest {
	@Test
	public void aFoundGemBreaksIntoDust() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// a player who has earned 100000 money
			game.server.starting = account -> account.user.put("money", 100000);
			game.startAfter(GemHuntTest.GEMS);
			JSONObject user = game.server.accounts.get("player1").user;
			GemHuntTest.openGems(game);
			game.step("tap 40 215");
			game.step("frames 120");
			game.step("tap 40 215");
			game.step("frames 200");
			String screen = game.waitFor("#17 Header at 26,170 size 40x15 \">:1\"");
			assertTrue(screen, screen.contains("#17 Header at 26,170 size 40x15 \">:1\""));
			game.step("tap 45 165");
			game.step("frames 40");
			screen = game.screen();
			assertTrue(screen, screen.contains("\"findGemInfoForm\""));
			assertTrue(screen, screen.contains("\"+20\""));
			game.step("tap 280 175");
			game.step("frames 120");
			screen = game.screen();
			assertTrue(screen, screen.contains("#10 Header at 60,85 size 50x38 \"10\""));
			assertTrue(screen, screen.contains("#11 Header at 21,140 size 50x50 \"0\""));
			assertEquals(10, user.getInt("gemExp"));
			assertEquals(84000, user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
