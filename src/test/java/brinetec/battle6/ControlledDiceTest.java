package brinetec.battle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * The treasure map's controlled dice (its button 5, dice.DicePanel): a new map holds one; the
 * picker lists the faces, and its confirm throws the chosen face and uses the dice up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ControlledDiceTest {
	@Test
	public void throwsTheChosenFace() throws Exception {
		GameDriver game = new GameDriver();
		try {
			TreasureMapTest.openMap(game, true, 0);
			GameState2 state = GameState2.getInstance();
			assertEquals(1, state.seedState.getAvailableCount(601));
			game.step("tap 497 17");
			game.frames(30);
			String screen = game.screen();
			assertTrue(screen, screen.contains("DicePanel") && screen.contains("#67 Label at 5,110 size 430x38 \"1438179\""));
			game.step("tap 57 169");
			for (int f = 0; f < 300 && game.screen().contains("DicePanel"); f += 10) game.frames(10);
			assertTrue(game.screen(), !game.screen().contains("DicePanel"));
			assertEquals(0, state.seedState.getAvailableCount(601));
		} finally {
			game.stop();
		}
	}
}
