package brinetec.battle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/** The treasure map with no pet in the team: the revive is asked for, at item 603's first price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TreasureReviveTest {
	@Test
	public void aTeamWithNoPetAsksForARevive() throws Exception {
		GameDriver game = new GameDriver();
		try {
			TreasureMapTest.openMap(game, false, 0);
			String screen = game.screen();
			assertTrue(screen, screen.contains("StageScene") && screen.contains("CardSprite at 20,20 size 290x100 \"20\""));
		} finally {
			game.stop();
		}
	}
}
