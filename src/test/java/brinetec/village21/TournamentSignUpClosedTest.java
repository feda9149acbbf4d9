/*
 * Opens the tournament sign-up through TournamentSignUpTest.open at 9:55 and checks the rendered
 * screen for its closed state.
 */
package brinetec.village21;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The tournament's sign-up once its window has closed (9:50), before the mass stage (10:00): no sign-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TournamentSignUpClosedTest {
	@Test
	public void signUpsCloseBeforeTheMassStage() throws Exception {
		GameDriver game = new GameDriver();
		try {
			// 9 * 3600 + 55 * 60 = 35700 seconds into the day, which falls between the sign-up's
			// close and the mass stage's start.
			String screen = TournamentSignUpTest.open(game, 9 * 3600 + 55 * 60);
			assertTrue(screen, screen.contains("#7 Label at 221,29 size 105x22 \"1326855\"")
				&& screen.contains("#2 Button at 113,5 size 105x22 (tap) (off)"));
		} finally {
			game.stop();
		}
	}
}
