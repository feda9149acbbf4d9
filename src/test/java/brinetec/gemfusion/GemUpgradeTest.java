package brinetec.gemfusion;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.village10.GemHuntTest;
import zenlavia.game.GameDriver;

/**
 * A hunted gem packed into the bag, tapped on the pet browser's gem tab, opens its upgrade window
 * (layout 33 page 30), whose stat row shows the next level's value; upgraded to the top level (12)
 * the row has none, and the tile shows none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GemUpgradeTest {
	@Test
	public void aGemUpgradedToTheTopShowsNoNextValue() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.server.starting = account -> account.user.put("money", 100000);
			game.startAfter(GemHuntTest.GEMS);
			GemHuntTest.openGems(game);
			for (String step : new String[] {"tap 40 215", "frames 120",
					"tap 40 215", "frames 200", "tap 45 165", "frames 40", "tap 190 175", "frames 60", "tap 50 260", "frames 60"}) {
				game.step(step);
			}
			game.waitFor("BuildScene at 0,0 size 569x320 \"petGemPage\"");
			game.step("tap 160 55");
			String screen = game.waitFor("GemSynthesisScreen");
			assertTrue(screen, screen.contains("#32 Label at 354,110 size 105x38 \"+25\"\n"));
			for (int i = 1; i < 12; i++) {
				game.step("tap 380 100");
				game.frames(30);
			}
			screen = game.screen();
			assertTrue(screen, screen.contains("#17 Header at 354,95 size 40x15 \">:12\""));
			assertTrue(screen, screen.contains("#32 Label at 354,110 size 105x38\n"));
		} finally {
			game.stop();
		}
	}
}
