/*
 * Taps the first tier's claim button right after the first guide, before any points are earned.
 */
package brinetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** Before the day's points reach a tier, the claim sends nothing and shows the points still needed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DailyTargetTierNotReachedTest {
	@Test
	public void aTierNotReachedSendsNoClaim() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.play("src/test/resources/play/firstguide.txt");
			game.tapHint(5);
			// The claim is tapped with no points earned, because nothing was fed first.
			game.step("tap 380 224");
			game.frames(60);
			// The money stays at 1050, where the claim test, after its feed, reaches 1150.
			assertEquals(1050, game.server.accounts.get("player1").user.getInt("money"));
			// The label at 210,160 shows text 1012283, and the button below stays off.
			String screen = game.waitFor("#9 RichLabel at 210,160 size 225x38 \"1012283\"");
			assertTrue(screen, screen.contains("#9 RichLabel at 210,160 size 225x38 \"1012283\""));
			assertTrue(screen, screen.contains("#1 Button at 273,120 size 60x22 \"Get\" (tap) (off)"));
		} finally {
			game.stop();
		}
	}
}
