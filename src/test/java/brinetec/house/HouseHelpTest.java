/*
 * Opens the couple's house through HouseTest.open, taps the help button, waits for page 1 of the
 * overlay to be drawn, and checks that it has fully faded in. It then taps the close button and
 * checks that the overlay is gone and the house is showing again.
 */
package brinetec.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import brinetec.widget.Layout;
import zenlavia.game.GameDriver;

/**
 * The house's help: the scene manager's button 34 lays the overlay (page 1 of layout 150) over
 * the house, drawn opaque once faded in; its button 23 fades it out and takes it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HouseHelpTest {
	@Test
	public void theHelpButtonOpensTheOverlayAndItsCloseTakesItOff() throws Exception {
		GameDriver game = new GameDriver();
		try {
			HouseTest.open(game);
			// Polls in 10-frame steps, up to 600 frames, so that the help tap lands on a house
			// that is already drawn.
			for (int f = 0; f < 600 && !game.screen().contains("HouseScene at 0,0"); f += 10) game.frames(10);
			game.step("tap 270 20");
			for (int f = 0; f < 600 && !game.screen().contains("#23 Button"); f += 10) game.frames(10);
			String screen = game.waitFor("MainScene at 0,0 size 569x320\n        spriteSet: page 1 at 0,0");
			assertTrue(screen, screen.contains("MainScene at 0,0 size 569x320\n        spriteSet: page 1 at 0,0"));
			// The overlay is expected as the farm layer's first child.
			MainScene help = (MainScene) GameState2.getInstance().farmLayer.children.get(0);
			// Opaque black passes through the fade unchanged only when the page's alpha is full,
			// so this shows the fade-in has finished.
			assertEquals(0xFF000000, Layout.fade(0xFF000000, help.spriteSet.alpha));

			game.step("tap 542 20");
			// These 30 frames let the fade-out finish before the screen is checked.
			game.frames(30);
			assertFalse(game.screen(), game.screen().contains("MainScene"));
			assertTrue(game.waitFor("HouseScene at 0,0"), game.screen().contains("HouseScene at 0,0"));
		} finally {
			game.stop();
		}
	}
}
