package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The daily target's reward tiers: a tier's cell shows its reward as a hint, and once the day's
 * points reach the tier, the claim adds its reward at the stand-in and hides the tier's button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DailyTargetClaimTest {
	@Test
	public void aReachedTierIsClaimed() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.frames(30);
			// feeding the pet once earns the first tier's 10 points
			DailyProgressTest.feedThePetOnce(game);
			game.step("tap 50 20");
			game.frames(40);
			game.tapHint(5);
			// the tier's cell shows its reward as a hint
			game.step("tap 300 100");
			game.frames(30);
			String hint = game.screen();
			assertTrue(hint, hint.contains("AnchoredPopup") && hint.contains("TextBox") && hint.contains("\"1012284\""));
			// below the tier's cell, on the screen
			assertTrue(hint, hint.contains("AnchoredPopup at 233,153 size 115x48"));
			game.step("tap 380 224");
			game.frames(60);
			assertEquals(1150, game.server.accounts.get("player1").user.getInt("money"));
			String screen = game.waitFor("#3 Header at 273,90 size 60x28\n");
			assertTrue(screen, screen.contains("#3 Header at 273,90 size 60x28\n"));
			assertTrue(screen, !screen.contains("#1 Button at 273,120"));
		} finally {
			game.stop();
		}
	}
}
