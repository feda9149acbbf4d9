package brinetec.catchcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * Cat catching: the event's times come with the seed tables (AllSeed CatchCat, which the stand-in
 * schedules from its clock: the catch opens on its first day), the village's hint list then offers
 * it; the screen shows the catches the stand-in keeps, and refuses an exchange before any win.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CatchCatTest {
	/** From the start into the event's screen by its hint (41), the catch open now. */
	public static void open(GameDriver game) throws Exception {
		game.play("src/test/resources/play/start.txt");
		GameState2 state = GameState2.getInstance();
		int now = state.calendarEnd.now();
		assertTrue(state.catchState.spanX + " " + now, state.catchState.spanX < now && now < state.catchState.spanY);
		game.tapHint(41);
		for (int f = 0; f < 600 && !game.screen().contains("#4 Header at 329,45"); f += 10) {
			game.frames(10);
		}
	}

	@Test
	public void opensFromTheHintListWithTheCatchesLeft() throws Exception {
		GameDriver game = new GameDriver();
		try {
			open(game);
			GameState2 state = GameState2.getInstance();
			String screen = game.waitFor("#4 Header at 329,45 size 105x38 \"3\"");
			assertTrue(screen, screen.contains("#4 Header at 329,45 size 105x38 \"3\""));
			assertEquals(3, state.catchState.endX);
			// no round won yet: nothing to exchange
			game.step("tap 270 65");
			assertTrue(game.waitFor("\"1306816\""), game.screen().contains("\"1306816\""));
		} finally {
			game.stop();
		}
	}
}
