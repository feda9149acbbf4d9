package brinetec.battle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import brinetec.fx2.StateMachineEffect;
import brinetec.util.ObjectList;
import zenlavia.game.GameDriver;

/**
 * A dice thrown on the treasure map first pans the map to the cursor (fx2.PathEffect, the map's
 * type 4), which hands the thrown face on to the dice shown (type 42, StateMachineEffect).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DicePanTest {
	@Test
	public void thePanHandsTheFaceToTheDice() throws Exception {
		GameDriver game = new GameDriver();
		try {
			MapScene map = TreasureMapTest.openMap(game, true, 0);
			// The controlled dice's picker, its first face confirmed (as ControlledDiceTest).
			game.step("tap 497 17");
			game.frames(30);
			game.step("tap 57 169");
			StateMachineEffect dice = null;
			for (int f = 0; f < 300 && dice == null; f += 5) {
				game.frames(5);
				ObjectList events = map.events;
				for (int i = 0; i < events.size(); i++) {
					if (events.get(i) instanceof StateMachineEffect) dice = (StateMachineEffect) events.get(i);
				}
			}
			assertNotNull(dice);
			assertEquals(1, dice.hits);
		} finally {
			game.stop();
		}
	}
}
