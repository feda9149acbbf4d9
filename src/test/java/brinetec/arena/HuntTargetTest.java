package brinetec.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zenlavia.game.GameDriver;

/**
 * The hunt browser (menu entry 14) lists the pet types of classes 101 to 107, the owned one open:
 * its tile opens the type's hunt (HuntScene, layout 104 page 3) with its stats and offspring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HuntTargetTest {
	@Test
	public void ownedPetOpensItsHunt() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			game.step("tap 270 85");
			game.waitFor("\"menuButtonGroupHView\"");
			game.step("tap 300 200");
			// the new player's pet 101 and the seed's 102 and 103, not yet owned, on one page
			String screen = game.waitFor("#15 Header at 60,40 size 40x15 \"101\"");
			// the page count is written at the browser's first draw, which a slow machine reaches after the list
			screen = game.waitFor("#12 Header at 113,5 size 105x38 \"1:=:1\"");
			assertTrue(screen, screen.contains("#12 Header at 113,5 size 105x38 \"1:=:1\""));
			assertTrue(screen, screen.contains("#15 Header at 60,40 size 40x15 \"101\""));
			assertTrue(screen, screen.split("frame: page 1 at").length == 3);
			// the grid takes taps once the browser's opening has ended
			for (int f = 0; f < 1500 && !game.screen().contains("HuntScene at"); f += 10) {
				game.step("tap 50 80");
				game.frames(10);
			}
			screen = game.waitFor("BreedScene at");
			assertTrue(screen, screen.contains("frame: page 3"));
			assertTrue(screen, screen.contains("#48 CardSprite at 334,200 size 105x36 \"101\""));
			// the type's power (a new pet's of it) and accuracy (seed pet 101)
			assertTrue(screen, screen.contains("#37 CardSprite at 118,162 size 105x36 \"332\"") && screen.contains("#35 CardSprite at 334,124 size 105x36 \"30\""));
			assertTrue(screen, screen.contains("BreedScene at"));
		} finally {
			game.stop();
		}
	}
}
