package brinetec.invite3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * A code that names no player is refused with the server's message and the code page opens again;
 * leaving it without a code (its skip) signs in with none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class WrongInviteCodeTest {
	@Test
	public void wrongCodeIsRefusedAndSkipSignsIn() throws Exception {
		GameDriver game = new GameDriver();
		try {
			InviteCodeTest.openCodePage(game);
			for (String step : new String[] {"tap 50 65", "frames 5", "text AbC9 ", "frames 10"}) {
				game.step(step);
			}
			// Typed codes are trimmed and lowercased.
			assertTrue(game.waitFor("\"abc9\""), game.screen().contains("\"abc9\""));
			game.step("tap 160 115");
			assertTrue(game.waitFor("\"no such invitation code\""), game.screen().contains("\"no such invitation code\""));
			game.step("tap 440 60");
			game.waitFor("HubScene");
			game.step("tap 50 115");
			assertTrue(game.waitFor("IslandScene"), game.screen().contains("IslandScene"));
			assertFalse(game.server.accounts.get("player1").user.has("invitedBy"));
		} finally {
			game.stop();
		}
	}
}
