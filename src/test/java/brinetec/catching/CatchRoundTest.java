package brinetec.catching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.util.Point2;
import zenlavia.game.GameDriver;

/**
 * The catch round of the cat catching event (opened from the hint list by CatchCatTest.open): the
 * first catch plays the guide (its story, then four cells blocked on its board), which the
 * stand-in marks seen; the next catch uses one of the day's catches and starts the timed round.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CatchRoundTest {
	@Test
	public void playsTheGuideThenStartsARound() throws Exception {
		GameDriver game = new GameDriver();
		try {
			brinetec.catchcat.CatchCatTest.open(game);
			GameState2 state = GameState2.getInstance();
			// the catch button: the guide's story first, closed by a tap
			game.step("tap 50 60");
			game.frames(60);
			assertTrue(game.waitFor("IntroScene"), game.screen().contains("IntroScene"));
			game.step("tap 284 160");
			game.frames(30);
			assertTrue(game.waitFor("CatchCatScene"), game.screen().contains("CatchCatScene"));
			for (int cell : new int[] {50, 37, 49, 12, 14}) {
				// a message over the board (the cat got away or is trapped) holds the taps: closed first
				for (int i = 0; i < 10 && game.screen().contains("IntroScene"); i++) {
					game.step("tap 284 160");
					game.frames(30);
				}
				Point2 p = (Point2) state.catchState.cursor.get(cell);
				game.step("tap " + p.x + " " + p.y);
				game.frames(40);
			}
			assertEquals(1, state.catchState.startX);
			assertEquals(3, state.catchState.endX);

			game.step("tap 50 60");
			game.frames(60);
			assertTrue(game.waitFor("RotatePuzzleScreen"), game.screen().contains("RotatePuzzleScreen"));
			assertEquals(2, state.catchState.endX);
			assertTrue(game.waitFor("#4 Header at 329,45 size 105x38 \"2\""), game.screen().contains("#4 Header at 329,45 size 105x38 \"2\""));
		} finally {
			game.stop();
		}
	}
}
