/*
 * Starts after the gem hunt, adds the compose building and taps through to a formula whose reqLv
 * is above the player's level. It then reads the screen: the level card and the material count
 * hold red-tagged text, and the compose button is off.
 */
package brinetec.gemui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A formula whose reqLv (5) is above the player's level shows that level in red and leaves compose
 * off, as does a material the bag lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemComposeLevelTest {
	@Test
	public void aFormulaAboveThePlayersLevelCannotCompose() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.startAfter(brinetec.village10.GemHuntTest.GEMS);
			GemComposeTest.buildCompose(game);
			GameState2 state = GameState2.getInstance();
			// The taps are points in the layout fixed by @Config. Each frames step lets the tapped
			// view open before the next tap lands.
			for (String step : new String[] {"tap 270 85", "frames 30", "tap 201 90", "frames 60", "tap 50 260", "frames 60",
					"tap 175 117", "frames 60", "tap 139 90", "frames 40"}) {
				game.step(step);
			}
			// Waiting on the red level card means the asserts run only once that card is drawn;
			// the screen text comes back as the failure message.
			String screen = game.waitFor("#22 CardSprite at 330,45 size 100x20 \"`cff00001101423`C\"");
			assertTrue(screen, screen.contains("#22 CardSprite at 330,45 size 100x20 \"`cff00001101423`C\""));
			// Card #7 is the material count, red-tagged like the level because the bag lacks the
			// material.
			assertTrue(screen, screen.contains("#7 CardSprite at 225,205 size 100x20 \"`cff00001101426`C\""));
			// The (off) flag means the compose button can't be pressed.
			assertTrue(screen, screen.contains("#6 Button at 330,250 size 100x25 (tap) (off)"));
		} finally {
			game.stop();
		}
	}
}
