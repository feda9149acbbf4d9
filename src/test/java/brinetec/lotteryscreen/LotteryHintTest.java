/*
 * Signs in with the start script and taps hint 0. It then steps the game until MissionView is
 * drawn and asserts both the lottery's screen and its view.
 */
package brinetec.lotteryscreen;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/** The village hint bar's lottery entry (0, shown while draws are left today) opens the day lottery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LotteryHintTest {
	@Test
	public void theHintOpensTheLottery() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.tapHint(0);
			// Steps 10 frames at a time and stops as soon as MissionView shows; after 300 frames
			// it falls through, and the assertion prints the screen dump.
			for (int f = 0; f < 300 && !game.screen().contains("MissionView"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.screen(), game.screen().contains("MissionScreen") && game.screen().contains("MissionView"));
		} finally {
			game.stop();
		}
	}
}
