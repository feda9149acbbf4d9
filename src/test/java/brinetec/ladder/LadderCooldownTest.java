package brinetec.ladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** A second challenge within the wait after the first offers to clear the wait, and searches nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LadderCooldownTest {
	@Test
	public void aChallengeInTheWaitOffersToClearIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			LadderTest.challenge(game);
			game.step("tap 57 24");
			game.frames(60);
			// the result's close goes back to the ladder where the scene stack holds it, else to the village
			if (!game.screen().contains("#25 Header")) {
				game.tapHint(30);
			}
			game.frames(60);
			game.step("tap 160 24");
			game.frames(60);
			String screen = game.screen();
			assertTrue(screen, screen.contains("DialogWindow") && screen.contains("\"1232634\""));
			assertTrue(screen, !screen.contains("LadderOpponentForm"));
			assertEquals(1200, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
