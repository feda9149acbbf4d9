/*
 * Reuses ArenaTest's first challenge, returns to the arena list, and challenges again at once; it
 * expects a DialogWindow showing text 1232634 and no change to player1's money on the server.
 */
package brinetec.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A second challenge within the wait after the first offers to clear the wait and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArenaCooldownTest {
	@Test
	public void aChallengeInTheWaitOffersToClearIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			ArenaTest.challenge(game);
			game.step("tap 50 64");
			game.frames(60);
			game.step("tap 75 190");
			game.frames(30);
			String screen = game.screen();
			assertTrue(screen, screen.contains("DialogWindow") && screen.contains("\"1232634\""));
			// 2200 is the money ArenaTest checks after the first win, so an unchanged value shows
			// that no second fight was settled.
			assertEquals(2200, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
