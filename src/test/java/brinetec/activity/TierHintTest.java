package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The village's hint of a reward tier reached and not yet taken (42) opens the day's targets,
 * whose claim takes the tier at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TierHintTest {
	@Test
	public void theReachedTierHintOpensTheTargetsToClaimIt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.frames(30);
			// feeding the pet once earns the first tier's 10 points
			DailyProgressTest.feedThePetOnce(game);
			game.step("tap 50 20");
			game.frames(40);
			// signed in again, the village loads the day's points from the stand-in
			game.signInAgain();
			game.tapHint(42);
			game.frames(30);
			String screen = game.waitFor("#3 Header at 380,90 size 60x28 \"30\"");
			assertTrue(screen, screen.contains("#3 Header at 380,90 size 60x28 \"30\""));
			game.step("tap 380 224");
			for (int f = 0; f < 600 && game.server.accounts.get("player1").user.getInt("money") != 1150; f += 10) {
				game.frames(10);
			}
			assertEquals(1150, game.server.accounts.get("player1").user.getInt("money"));
		} finally {
			game.stop();
		}
	}
}
